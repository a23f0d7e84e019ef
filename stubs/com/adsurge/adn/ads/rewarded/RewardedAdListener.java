// Stand-in for AdSurge's RewardedAdListener: the interstitial events plus the earned reward.
package com.adsurge.adn.ads.rewarded;

import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;

public interface RewardedAdListener {
    void onAdLoaded(AdSurgeAd ad);

    void onAdFailed(AdSurgeAdError error);

    void onAdImpression(AdSurgeAd ad);

    void onAdClicked(AdSurgeAd ad);

    void onAdDismissed(AdSurgeAd ad);

    void onUserEarnedReward(AdSurgeAd ad, RewardItem rewardItem);
}
