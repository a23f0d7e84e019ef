// Stand-in for PubMatic's OpenWrapSDK: holds the application info and initializes for one publisher and its profiles.
package com.pubmatic.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    private static POBApplicationInfo applicationInfo;

    public static String getVersion() {
        return "4.0.0";
    }

    public static POBApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
        applicationInfo = info;
    }

    /** Refuses a config without a publisher id or profiles; otherwise reports success at once. */
    public static void initialize(Context context, OpenWrapSDKConfig config, OpenWrapSDKInitializer.Listener listener) {
        if (TextUtils.isEmpty(config.publisherId) || config.profileIds.isEmpty()) {
            listener.onFailure(new POBError(POBError.INVALID_REQUEST, "Invalid publisher id or profile ids"));
        } else {
            listener.onSuccess();
        }
    }
}
