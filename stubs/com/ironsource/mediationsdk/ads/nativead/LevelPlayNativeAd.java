// Stand-in for ironSource's LevelPlay native ad: it loads at once and reports a fill whose ad info comes from the
// request (the placement); it carries no creative texts or icon. Registering it on a NativeAdLayout reports the
// impression.
package com.ironsource.mediationsdk.ads.nativead;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.unity3d.mediation.LevelPlay;

public class LevelPlayNativeAd {
    private final String placementName;
    private final LevelPlayNativeAdListener listener;
    private AdInfo adInfo;

    private LevelPlayNativeAd(Builder builder) {
        this.placementName = builder.placementName;
        this.listener = builder.listener;
    }

    /**
     * Fills at once with the placement as instance name, unlike LevelPlay, which requests a
     * creative over the network and reports the load later.
     */
    public void loadAd() {
        adInfo = new AdInfo(placementName);
        if (listener != null) listener.onAdLoaded(this, adInfo);
    }

    public void destroyAd() {
        adInfo = null;
    }

    /**
     * Always null in this stub, while a loaded LevelPlay ad returns its creative's text.
     */
    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    void reportImpression() {
        if (adInfo == null) return;
        LevelPlay.reportImpression(adInfo.getAuctionId(), adInfo.getRevenue());
        if (listener != null) listener.onAdImpression(this, adInfo);
    }

    public static final class Image {
        private Image() {
        }

        public Drawable getDrawable() {
            return null;
        }
    }

    public static final class Builder {
        private String placementName;
        private LevelPlayNativeAdListener listener;

        public Builder withActivity(Activity activity) {
            return this;
        }

        public Builder withPlacementName(String placementName) {
            this.placementName = placementName;
            return this;
        }

        public Builder withListener(LevelPlayNativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LevelPlayNativeAd build() {
            return new LevelPlayNativeAd(this);
        }
    }
}
