// Stand-in for LevelPlay's RewardedVideoAdListener: the interstitial callbacks plus the video's start, end and reward.
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface RewardedVideoAdListener extends InterstitialAdListener {
    void onAdStarted();

    void onAdEnded();

    void onAdRewarded();
}
