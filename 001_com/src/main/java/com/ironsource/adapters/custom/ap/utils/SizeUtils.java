/*
 * Reads display sizes from a Context's resources, and getScreenWidth returns the current width in
 * pixels.
 */
package com.ironsource.adapters.custom.ap.utils;

import android.content.Context;

public class SizeUtils {

    /**
     * The screen width in pixels.
     */
    public static final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
