// Stand-in for AdSurge's InterstitialAdListener: load, failure, impression, click and dismiss of an interstitial.
package com.adsurge.adn.ads.interstitial;

import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;

public interface InterstitialAdListener {
    void onAdLoaded(AdSurgeAd ad);

    void onAdFailed(AdSurgeAdError error);

    void onAdImpression(AdSurgeAd ad);

    void onAdClicked(AdSurgeAd ad);

    void onAdDismissed(AdSurgeAd ad);
}
