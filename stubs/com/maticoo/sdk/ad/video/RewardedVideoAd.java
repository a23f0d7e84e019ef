// Stand-in for Maticoo's static RewardedVideoAd: one listener per placement; loads at once (a fill unless the placement id is empty); show reports showed, started, completed, rewarded and closed.
package com.maticoo.sdk.ad.video;

import android.text.TextUtils;

import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardedVideoAd {
    private static final RewardedVideoListener NONE = new RewardedVideoListener();
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    /**
     * Fills at once, where the real SDK requests the ad over the network.
     */
    public static void loadAd(String placementId, Map params) {
        RewardedVideoListener listener = listeners.getOrDefault(placementId, NONE);
        if (TextUtils.isEmpty(placementId)) {
            listener.onRewardedVideoAdLoadFailed(new MaticooIds(placementId), new ComponentError(0, "placement id is required"));
            return;
        }
        ready.add(placementId);
        listener.onRewardedVideoAdLoadSuccess(new MaticooIds(placementId));
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * Shows nothing and grants the reward at once, where the real SDK plays the video and rewards
     * after it is watched.
     */
    public static void showAd(String placementId) {
        RewardedVideoListener listener = listeners.getOrDefault(placementId, NONE);
        MaticooIds ids = new MaticooIds(placementId);
        if (!ready.remove(placementId)) {
            listener.onRewardedVideoAdShowFailed(ids, new ComponentError(0, "ad is not ready"));
            return;
        }
        listener.onRewardedVideoAdShowed(ids);
        listener.onRewardedVideoAdStarted(ids);
        listener.onRewardedVideoAdCompleted(ids);
        listener.onRewardedVideoAdRewarded(ids, new MaticooRewardInfo());
        listener.onRewardedVideoAdClosed(ids);
    }

    public static void destroy(String placementId) {
        listeners.remove(placementId);
        ready.remove(placementId);
    }
}
