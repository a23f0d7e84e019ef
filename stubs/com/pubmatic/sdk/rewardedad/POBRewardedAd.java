// Stand-in for PubMatic's POBRewardedAd: none for missing ids; loads at once; show reports open, impression, reward and close.
package com.pubmatic.sdk.rewardedad;

import android.content.Context;
import android.text.TextUtils;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBReward;

public class POBRewardedAd {
    private final POBImpression impression = new POBImpression();
    private POBRewardedAdListener listener;
    private boolean ready;

    private POBRewardedAd() {
    }

    /** Null when the publisher id or the ad unit id is missing. */
    public static POBRewardedAd getRewardedAd(Context context, String publisherId, int profileId, String adUnitId) {
        // profileId is ignored, while PubMatic requests ads for that profile.
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        return new POBRewardedAd();
    }

    public void setListener(POBRewardedAdListener listener) {
        this.listener = listener;
    }

    public POBImpression getImpression() {
        return impression;
    }

    /**
     * Fills at once, where PubMatic requests the ad over the network.
     */
    public void loadAd() {
        ready = true;
        listener.onAdReceived(this);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Rewards at once, showing nothing, where PubMatic rewards once the user has watched the ad.
     */
    public void show() {
        if (!ready) {
            listener.onAdFailedToShow(this, new POBError(POBError.AD_NOT_READY, "Ad is not ready"));
            return;
        }
        ready = false;
        listener.onAdOpened(this);
        listener.onAdImpression(this);
        listener.onReceiveReward(this, new POBReward());
        listener.onAdClosed(this);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }

    public static class POBRewardedAdListener {
        public void onAdReceived(POBRewardedAd ad) {
        }

        public void onAdFailedToLoad(POBRewardedAd ad, POBError error) {
        }

        public void onAdFailedToShow(POBRewardedAd ad, POBError error) {
        }

        public void onAdOpened(POBRewardedAd ad) {
        }

        public void onAdImpression(POBRewardedAd ad) {
        }

        public void onAdClicked(POBRewardedAd ad) {
        }

        public void onReceiveReward(POBRewardedAd ad, POBReward reward) {
        }

        public void onAdClosed(POBRewardedAd ad) {
        }

        public void onAdExpired(POBRewardedAd ad) {
        }
    }
}
