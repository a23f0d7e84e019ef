// Stand-in for PubMatic's POBBannerView: a View that loads at once (a fill unless the ids are missing) and reports its impression once on screen.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBImpression;

public class POBBannerView extends View {
    private final String publisherId;
    private final String adUnitId;
    private final POBImpression impression = new POBImpression();
    private POBBannerViewListener listener;
    private boolean loaded;

    /**
     * profileId and adSize are ignored here, while PubMatic's view requests an ad of that size for
     * that profile.
     */
    public POBBannerView(Context context, String publisherId, int profileId, String adUnitId, POBAdSize adSize) {
        super(context);
        this.publisherId = publisherId;
        this.adUnitId = adUnitId;
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    public POBImpression getImpression() {
        return impression;
    }

    /**
     * Fills at once, where PubMatic requests a bid over the network and reports later.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(adUnitId)) {
            listener.onAdFailed(this, new POBError(POBError.INVALID_REQUEST, "Invalid publisher id or ad unit id"));
            return;
        }
        loaded = true;
        listener.onAdReceived(this);
    }

    /** One ad per load: there is no refresh to pause. */
    public void pauseAutoRefresh() {
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onAdImpression(this);
        }
    }

    public static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {
        }

        public void onAdFailed(POBBannerView view, POBError error) {
        }

        public void onAdImpression(POBBannerView view) {
        }

        public void onAdOpened(POBBannerView view) {
        }

        public void onAdClosed(POBBannerView view) {
        }

        public void onAdClicked(POBBannerView view) {
        }

        public void onAppLeaving(POBBannerView view) {
        }
    }
}
