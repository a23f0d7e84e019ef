// Stand-in for AdSurge's AdSurgeAdSdk before 1.4.0 (no AdSurgeAdSdkInitConfig): init(Context, String), then start(listener).
package com.adsurge.adn.managers;

import android.content.Context;
import android.text.TextUtils;

import com.adsurge.adn.ads.AdSurgeAdError;

public class AdSurgeAdSdk {
    private static final AdSurgeAdSdk INSTANCE = new AdSurgeAdSdk();

    private String appId;

    private AdSurgeAdSdk() {
    }

    public static AdSurgeAdSdk getInstance() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return "1.3.0";
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /** Fails when init was not given an app id. */
    public void start(OnStartListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onStartFailed(new AdSurgeAdError(0, "app id is required"));
        } else {
            listener.onStartComplete();
        }
    }
}
