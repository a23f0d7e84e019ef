// Stand-in for Maticoo's RewardedVideoListener: a class whose events do nothing until overridden.
package com.maticoo.sdk.ad.video;

import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Every callback is empty, so a subclass overrides only the events it handles.
 */
public class RewardedVideoListener {
    public void onRewardedVideoAdLoadSuccess(MaticooIds ids) {
    }

    public void onRewardedVideoAdLoadFailed(MaticooIds ids, ComponentError error) {
    }

    public void onRewardedVideoAdShowed(MaticooIds ids) {
    }

    public void onRewardedVideoAdShowFailed(MaticooIds ids, ComponentError error) {
    }

    public void onRewardedVideoAdStarted(MaticooIds ids) {
    }

    public void onRewardedVideoAdCompleted(MaticooIds ids) {
    }

    public void onRewardedVideoAdRewarded(MaticooIds ids, MaticooRewardInfo rewardInfo) {
    }

    public void onRewardedVideoAdClicked(MaticooIds ids) {
    }

    public void onRewardedVideoAdClosed(MaticooIds ids) {
    }
}
