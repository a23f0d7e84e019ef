// Stand-in for Unity LevelPlay's banner view: it loads at once and reports a fill whose ad info comes from the
// request; once on screen (attached to a window) it reports the impression and the display.
package com.unity3d.mediation.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private LevelPlayBannerAdViewListener listener;
    private LevelPlayAdInfo loadedAd;
    private boolean displayed;

    public LevelPlayBannerAdView(Activity activity, String adUnitId, Config config) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadedAd = new LevelPlayAdInfo(adUnitId, "banner", null);
        displayed = false;
        if (listener != null) listener.onAdLoaded(loadedAd);
    }

    public void destroy() {
        loadedAd = null;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        if (loadedAd == null || displayed) return;
        displayed = true;
        LevelPlay.reportImpression(loadedAd.getAuctionId(), loadedAd.getRevenue());
        if (listener != null) listener.onAdDisplayed(loadedAd);
    }

    public static final class Config {
        private Config() {
        }

        public static final class Builder {
            public Builder setAdSize(LevelPlayAdSize adSize) {
                return this;
            }

            public Config build() {
                return new Config();
            }
        }
    }
}
