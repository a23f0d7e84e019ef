// Stand-in for AdSurge's banner AdView: a View that loads at once (a fill unless the ad unit id is empty) and reports its impression once on screen.
package com.adsurge.adn.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;

public class AdView extends View {
    private final String adUnitId;
    private BannerAdListener listener;
    private AdSurgeAd ad;

    public AdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdConfig adConfig) {
        if (TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailed(new AdSurgeAdError(0, "ad unit id is required"));
            return;
        }
        ad = new AdSurgeAd(adUnitId);
        listener.onAdLoaded(ad);
    }

    public void destroy() {
        ad = null;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null && listener != null) {
            listener.onAdImpression(ad);
        }
    }
}
