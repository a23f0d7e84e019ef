/*
 * Loads one banner view for the mediation layer and acts as that view's SDK listener, turning SDK
 * events into mediation callbacks. loadAd keeps the mediation listener, builds an AdView for the
 * activity and ad unit id, registers itself, and loads with the mute setting. onAdLoaded measures
 * the view and hands it over with centred layout params. destroyAd clears both fields first, so
 * any later SDK callback finds a null listener and returns, and the view is torn down on the main
 * thread.
 */
package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.banner.AdView;
import com.adsurge.adn.ads.banner.BannerAdListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class AdSurgeCustomBanner extends BaseBanner<AdSurgeCustomAdapter> implements BannerAdListener {
    private static final String TAG = AdSurgeCustomBanner.class.getSimpleName();
    /**
     * Fully qualified because the SDK's BannerAdListener, which this class implements, has the
     * same simple name.
     */
    private com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener mListener;
    private AdView mAdView;

    public AdSurgeCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Activity activity, ISBannerSize size, com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener listener) {
        Log.i(TAG, "loadAd with size: " + size.getDescription());
        // Stored before validation so that even a missing ad unit id is reported through it.
        mListener = listener;

        String adUnitId = AdapterUtils.getPlacementId(adData);

        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadAd: adUnitId is empty");
            // A missing ad unit id is reported as no-fill with code 1002.
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1002, "adUnitId is required");
            return;
        }

        mAdView = new AdView(activity, adUnitId);
        // Routes this view's SDK events to the callback methods of this class.
        mAdView.setListener(this);

        AdConfig.SoundState soundState = AdapterUtils.getMuteState(adData);

        AdConfig adConfig = new AdConfig.Builder()
                .mute(soundState)
                .build();

        mAdView.loadAd(adConfig);
    }

    @Override
    public void destroyAd(AdData adData) {
        Log.i(TAG, "destroyAd");

        // Get the AdView and clear the reference first to prevent callbacks
        final AdView adViewToDestroy = mAdView;
        mAdView = null;
        mListener = null;

        if (adViewToDestroy == null) {
            return;
        }

        // Check if we're on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on main thread
            destroyAdViewSafely(adViewToDestroy);
        } else {
            // Not on main thread, post to main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    destroyAdViewSafely(adViewToDestroy);
                }
            });
        }
    }

    /**
     * Removal and destroy are guarded separately, so a failed removal still lets destroy run.
     */
    private void destroyAdViewSafely(AdView adView) {
        try {
            // First remove from parent if it has one
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } catch (Exception e) {
            Log.w(TAG, "destroyAd: failed to remove from parent: " + e.getMessage());
        }

        try {
            // Then destroy the ad view
            adView.destroy();
        } catch (Exception e) {
            Log.w(TAG, "destroyAd: failed to destroy: " + e.getMessage());
        }
    }


    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        // A null listener means destroyAd has already run, so the event is dropped.
        if (mListener == null) {
            Log.w(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }

        // A successful callback with no ad object is treated as no-fill.
        if (ad == null) {
            Log.e(TAG, "onAdLoaded: AdSurge Banner load error（NO FILL）");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1000, "no filled");
            return;
        }

        if (mAdView == null) {
            Log.e(TAG, "onAdLoaded: mAdView is null");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, "AdView is null");
            return;
        }

        Log.i(TAG, "onAdLoaded: AdSurge Banner load success：" + ad);

        // Force measure if needed
        if (mAdView.getMeasuredWidth() == 0 || mAdView.getMeasuredHeight() == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mAdView.measure(widthSpec, heightSpec);
        }

        int actualWidth = mAdView.getMeasuredWidth();
        int actualHeight = mAdView.getMeasuredHeight();

        Log.i(TAG, "onAdLoaded: Measured ad size: " + actualWidth + "x" + actualHeight + " px");

        // The measured pixel size becomes the fixed layout size handed to the mediation layer.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                actualWidth,
                actualHeight
        );

        params.gravity = Gravity.CENTER;

        mListener.onAdLoadSuccess(mAdView, params);
    }

    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }
        int errorCode = error.getErrorCode();
        String message = error.getErrorMsg();
        Log.e(TAG, "onAdFailed: AdSurge Banner error | code: " + errorCode + ", msg: " + message);
        // The SDK error code picks the adapter error type, while the numeric code passed on is
        // always 1000.
        mListener.onAdLoadFailed(AdapterUtils.getAdapterErrorType(errorCode), 1000, message);
    }

    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdImpression: AdSurge Banner displayed");
        // An impression is reported as the banner having opened.
        mListener.onAdOpened();
    }

    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdClicked: AdSurge Banner clicked");
        mListener.onAdClicked();
    }

    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        // Not forwarded, which is why no listener check is needed here.
        Log.i(TAG, "onAdDismissed: AdSurge Banner dismissed");
    }
}
