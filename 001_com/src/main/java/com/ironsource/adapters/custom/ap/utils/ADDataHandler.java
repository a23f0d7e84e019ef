/*
 * Reads the slot ID, app ID and mute flag from mediation ad data, and treats a null AdData as
 * absent.
 */
package com.ironsource.adapters.custom.ap.utils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

public class ADDataHandler {

    public static final String getSlotID(AdData data) {
        return null != data ? data.getString("slot_id") : null;
    }


    public static final String getAppID(AdData data) {
        return null != data ? data.getString("app_id") : null;
    }

    public static final boolean isMute(AdData data) {
        // Null data or any exception thrown by the lookup yields false, so callers never receive
        // an error from this method.
        try {
            if (null != data) {
                return data.getBoolean("is_mute");
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
