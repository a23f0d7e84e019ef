// Stand-in for Unity LevelPlay's interstitial ad: it loads at once and reports a fill whose ad info comes from the
// request; showing reports the impression, the display and the close.
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo loadedAd;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadedAd = new LevelPlayAdInfo(adUnitId, "interstitial", null);
        if (listener != null) listener.onAdLoaded(loadedAd);
    }

    public boolean isAdReady() {
        return loadedAd != null;
    }

    public void showAd(Activity activity) {
        LevelPlayAdInfo info = loadedAd;
        if (info == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, 509, "no ad loaded"),
                        new LevelPlayAdInfo(adUnitId, "interstitial", null));
            }
            return;
        }
        loadedAd = null;
        LevelPlay.reportImpression(info.getAuctionId(), info.getRevenue());
        if (listener != null) {
            listener.onAdDisplayed(info);
            listener.onAdClosed(info);
        }
    }
}
