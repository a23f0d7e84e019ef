// Stand-in for ironSource's native ad listener: the callbacks this app implements.
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public interface LevelPlayNativeAdListener {
    void onAdLoaded(LevelPlayNativeAd nativeAd, AdInfo adInfo);

    void onAdLoadFailed(LevelPlayNativeAd nativeAd, IronSourceError error);

    void onAdImpression(LevelPlayNativeAd nativeAd, AdInfo adInfo);

    void onAdClicked(LevelPlayNativeAd nativeAd, AdInfo adInfo);
}
