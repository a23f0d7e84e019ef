// Stand-in for the com.yyogfnu network's InterstitialListener.
package com.yyogfnu.sdk.ad.listener;

import com.yyogfnu.sdk.ad.interstitial.AdInterstitial;
import com.yyogfnu.sdk.core.others.Error;

public interface InterstitialListener {
    void onInterstitialLoadSuccess(AdInterstitial ad);

    void onInterstitialLoadFail(AdInterstitial ad, Error error);

    void onInterstitialPresentSuccess(AdInterstitial ad);

    void onInterstitialPresentFail(AdInterstitial ad, Error error);

    void onInterstitialClick(AdInterstitial ad);

    void onInterstitialDismiss(AdInterstitial ad);

    void onInterstitialDidPresentLanding(AdInterstitial ad);

    void onInterstitialDidDismissLanding(AdInterstitial ad);

    void onInterstitialApplicationWillEnterBackground(AdInterstitial ad);
}
