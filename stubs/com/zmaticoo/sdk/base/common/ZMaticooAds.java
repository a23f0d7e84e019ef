// Stand-in for Maticoo's ZMaticooAds: SDK start with an app key, its version, and the adapter event reports (written to the log).
package com.zmaticoo.sdk.base.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zmaticoo.sdk.flow.model.ComponentError;

public class ZMaticooAds {
    public interface InitCallback {
        void onSuccess();

        void onError(ComponentError error);
    }

    /** Fails without an app key. */
    public static void init(Context context, String appKey, InitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onError(new ComponentError(0, "app key is required"));
        } else {
            callback.onSuccess();
        }
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    public static void adapterEventReport(String event, String content) {
        Log.i("ZMaticooAds", "adapterEventReport " + event + " " + content);
    }
}
