// Stand-in for ironSource's native ad layout (the root of wsdk_layout_native): it holds the asset views and
// reports the impression of the ad registered on it.
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    private View titleView;
    private View iconView;
    private View bodyView;
    private View callToActionView;
    private LevelPlayMediaView mediaView;

    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public LevelPlayMediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(LevelPlayMediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Reports the impression at once, whereas LevelPlay's layout binds the asset views to the ad
     * for click and impression tracking.
     */
    public void registerNativeAdViews(LevelPlayNativeAd nativeAd) {
        nativeAd.reportImpression();
    }
}
