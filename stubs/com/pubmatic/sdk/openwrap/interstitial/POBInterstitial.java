// Stand-in for PubMatic's POBInterstitial: loads at once (a fill unless the ids are missing); show reports open, impression and close.
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBImpression;

public class POBInterstitial {
    private final String publisherId;
    private final String adUnitId;
    private final POBImpression impression = new POBImpression();
    private POBInterstitialListener listener;
    private boolean ready;

    /**
     * profileId is ignored here, while PubMatic requests ads for that profile.
     */
    public POBInterstitial(Context context, String publisherId, int profileId, String adUnitId) {
        this.publisherId = publisherId;
        this.adUnitId = adUnitId;
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    public POBImpression getImpression() {
        return impression;
    }

    /**
     * Fills at once, where PubMatic requests the ad over the network.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailedToLoad(this, new POBError(POBError.INVALID_REQUEST, "Invalid publisher id or ad unit id"));
            return;
        }
        ready = true;
        listener.onAdReceived(this);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows nothing and closes at once, where PubMatic closes when the user dismisses the ad.
     */
    public void show() {
        if (!ready) {
            listener.onAdFailedToShow(this, new POBError(POBError.AD_NOT_READY, "Ad is not ready"));
            return;
        }
        ready = false;
        listener.onAdOpened(this);
        listener.onAdImpression(this);
        listener.onAdClosed(this);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }

    public static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial ad) {
        }

        public void onAdFailedToLoad(POBInterstitial ad, POBError error) {
        }

        public void onAdFailedToShow(POBInterstitial ad, POBError error) {
        }

        public void onAdOpened(POBInterstitial ad) {
        }

        public void onAdImpression(POBInterstitial ad) {
        }

        public void onAdClicked(POBInterstitial ad) {
        }

        public void onAdClosed(POBInterstitial ad) {
        }

        public void onAdExpired(POBInterstitial ad) {
        }
    }
}
