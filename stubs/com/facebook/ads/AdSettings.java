// Stand-in for Facebook Audience Network's AdSettings: only the member this app calls.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        Log.d("AdSettings", "setDataProcessingOptions " + Arrays.toString(options));
    }
}
