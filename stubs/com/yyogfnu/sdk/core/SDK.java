// Stand-in for the com.yyogfnu network's SDK: init keeps the app context (its banner views are built on it) and fails without an app id.
package com.yyogfnu.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.yyogfnu.sdk.core.others.Error;

public class SDK {
    private static Context context;

    public static void init(Context context, String appId, SDKListener listener) {
        SDK.context = context.getApplicationContext();
        if (TextUtils.isEmpty(appId)) {
            listener.onSDKInitializeFail(new Error(0, "app id is required"));
        } else {
            listener.onSDKInitializeSuccess();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }
}
