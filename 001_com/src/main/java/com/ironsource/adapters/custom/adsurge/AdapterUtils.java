package com.ironsource.adapters.custom.adsurge;

import com.adsurge.adn.ads.AdConfig;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

/**
 * Utility class for parsing parameters and converting error codes
 * between ironSource Adapter and AdSurge SDK
 */
public class AdapterUtils {

    // Configuration parameter keys
    public static final String PARAM_APP_ID = "app_id";
    /**
     * Keys read from AdData by the getters below.
     */
    public static final String PARAM_PLACEMENT_ID = "placement_id";
    public static final String PARAM_MUTE_STATE = "mute_state";

    /**
     * Parse ad slot id from ad configuration
     */
    public static String getPlacementId(AdData adData) {
        return adData.getString(PARAM_PLACEMENT_ID);
    }

    /**
     * Parse app ID from network configuration
     */
    public static String getAppId(AdData adData) {
        return adData.getString(PARAM_APP_ID);
    }

    /**
     * Parse mute state from ad configuration
     */
    public static AdConfig.SoundState getMuteState(AdData adData) {
        // A Boolean is used so that an absent key (null) is kept apart from false. Absent gives
        // DEFAULT, true gives MUTED, false gives UNMUTED.
        Boolean muteState = adData.getBoolean(PARAM_MUTE_STATE);
        if (muteState == null) {
            return AdConfig.SoundState.DEFAULT;
        }
        return muteState ? AdConfig.SoundState.MUTED : AdConfig.SoundState.UNMUTED;
    }

    /**
     * Convert AdSurge error code to ironSource Adapter error type
     *
     * @param errorCode AdSurge error code
     * @return AdapterErrorType
     */
    public static AdapterErrorType getAdapterErrorType(int errorCode) {
        // Only code 1 maps to no fill; every other code, 5 included, becomes internal.
        switch(errorCode) {
            // AdSurge no-fill error code
            case 1:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL;
            default:
                return AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
        }
    }

    /**
     * Check if parameter is empty
     */
    public static boolean isInvalidParameter(String parameter) {
        // Both null and "" count as invalid. A whitespace-only value such as " " passes.
        return parameter == null || parameter.isEmpty();
    }

    /**
     * Parse boolean
     */
    public static boolean parseBoolean(String value) {
        // Null-safe and case-insensitive: null gives false, "TRUE" gives true, "1" or "yes" give
        // false.
        return "true".equalsIgnoreCase(value);
    }

    /**
     * Check if error code is a display stage error
     *
     * @param errorCode AdSurge error code
     * @return true if it is a display stage error
     */
    public static boolean isDisplayStageError(int errorCode) {
        // Only code 5 counts as a display-stage error.
        return errorCode == 5;
    }
}
