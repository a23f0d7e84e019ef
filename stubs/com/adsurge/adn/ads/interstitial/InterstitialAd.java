// Stand-in for AdSurge's InterstitialAd: loads at once (a fill unless the ad unit id is empty); show reports impression and dismiss.
package com.adsurge.adn.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;

public class InterstitialAd {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private AdSurgeAd ad;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdConfig adConfig, InterstitialAdListener listener) {
        this.listener = listener;
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailed(new AdSurgeAdError(0, "ad unit id is required"));
            return;
        }
        ad = new AdSurgeAd(adUnitId);
        listener.onAdLoaded(ad);
    }

    /** True from the load until the ad is shown. */
    public boolean isValid() {
        return ad != null;
    }

    public void showAd(Activity activity) {
        if (ad == null) {
            listener.onAdFailed(new AdSurgeAdError(5, "ad is not ready"));
            return;
        }
        AdSurgeAd shown = ad;
        ad = null;
        listener.onAdImpression(shown);
        listener.onAdDismissed(shown);
    }
}
