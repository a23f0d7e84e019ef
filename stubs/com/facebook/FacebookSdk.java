// Stand-in for Facebook's core SDK entry point (com.facebook.FacebookSdk): only the members this app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) callback.onInitialized();
    }

    public interface InitializeCallback {
        void onInitialized();
    }
}
