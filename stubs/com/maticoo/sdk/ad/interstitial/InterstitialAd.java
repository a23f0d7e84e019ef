// Stand-in for Maticoo's static InterstitialAd: one listener per placement; loads at once (a fill unless the placement id is empty); show reports display and close.
package com.maticoo.sdk.ad.interstitial;

import android.text.TextUtils;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InterstitialAd {
    private static final InterstitialAdListener NONE = new InterstitialAdListener();
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    /**
     * Fills at once, where the real SDK requests the ad over the network.
     */
    public static void loadAd(String placementId, Map params) {
        InterstitialAdListener listener = listeners.getOrDefault(placementId, NONE);
        if (TextUtils.isEmpty(placementId)) {
            listener.onAdLoadFailed(new MaticooIds(placementId), new ComponentError(0, "placement id is required"));
            return;
        }
        ready.add(placementId);
        listener.onAdLoadSuccess(new MaticooIds(placementId));
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * Shows nothing and closes at once, where the real SDK reports close when the user dismisses
     * the ad.
     */
    public static void showAd(String placementId) {
        InterstitialAdListener listener = listeners.getOrDefault(placementId, NONE);
        MaticooIds ids = new MaticooIds(placementId);
        if (!ready.remove(placementId)) {
            listener.onAdDisplayFailed(ids, new ComponentError(0, "ad is not ready"));
            return;
        }
        listener.onAdDisplayed(ids);
        listener.onAdClosed(ids);
    }

    public static void destroy(String placementId) {
        listeners.remove(placementId);
        ready.remove(placementId);
    }
}
