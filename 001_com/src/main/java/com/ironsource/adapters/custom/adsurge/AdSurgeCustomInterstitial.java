/*
 * Loads and shows one interstitial for the mediation layer and serves as its SDK listener.
 * Readiness is tracked in mIsAdLoaded, which is set on a successful load and cleared on dismiss or
 * destroy. isAdAvailable combines that flag with the SDK's own validity check, and showAd relies
 * on it. SDK failures come through a single callback and are split into show failures and load
 * failures by AdapterUtils.isDisplayStageError.
 */
package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.interstitial.InterstitialAd;
import com.adsurge.adn.ads.interstitial.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class AdSurgeCustomInterstitial extends BaseInterstitial<AdSurgeCustomAdapter> implements InterstitialAdListener {

    private static final String TAG = AdSurgeCustomInterstitial.class.getSimpleName();
    private InterstitialAd mInterstitialAd;
    /**
     * Fully qualified because the SDK listener this class implements has the same simple name.
     */
    private com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener mListener;
    /**
     * True only after onAdLoaded received a non-null ad; loadAd itself does not reset it.
     */
    private boolean mIsAdLoaded = false;

    public AdSurgeCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Context context, com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener listener) {
        Log.i(TAG, "loadAd called");
        mListener = listener;

        String adUnitId = AdapterUtils.getPlacementId(adData);
        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadInterstitialAd: adUnitId ID is empty");
            // A missing ad unit id is reported as no-fill with code 1002, as in the banner.
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1002, "adUnitId is required");
            return;
        }

        AdConfig.SoundState soundState = AdapterUtils.getMuteState(adData);

        // Each load replaces any earlier ad object held here.
        mInterstitialAd = new InterstitialAd(context, adUnitId);

        AdConfig adConfig = new AdConfig.Builder()
                .mute(soundState)
                .build();
        mInterstitialAd.loadAd(adConfig, this);
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        Log.i(TAG, "isAdAvailable called");
        // All three must hold, and isValid lets the SDK reject an ad even after it loaded
        // successfully.
        return mIsAdLoaded && mInterstitialAd != null && mInterstitialAd.isValid();
    }

    @Override
    public void showAd(AdData adData, Activity activity, com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener listener) {
        Log.i(TAG, "showAd called");

        if (!isAdAvailable(adData)) {
            Log.e(TAG, "showAd: No interstitial ads available");
            // Uses the listener passed to showAd rather than mListener, so this failure is
            // reported even after destroyAd.
            listener.onAdShowFailed(1001, "Ad not ready");
            return;
        }

        // The outcome of showing arrives through onAdImpression, onAdDismissed or onAdFailed.
        mInterstitialAd.showAd(activity);

    }

    @Override
    public void destroyAd(AdData adData) {
        Log.i(TAG, "destroyAd called");
        // After this, every SDK callback sees a null listener and returns early.
        mInterstitialAd = null;
        mIsAdLoaded = false;
        mListener = null;
    }

    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        if (mListener == null) {
            Log.e(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }

        if (ad == null) {
            Log.e(TAG, "onAdLoaded:  AdSurge Interstitial load error（NO FILL）");
            mListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 1000, "no filled");
            return;
        }

        Log.i(TAG, "onAdLoaded: AdSurge Interstitial load success：" + ad);
        // Set before reporting success so that isAdAvailable is already true when the mediation
        // layer reacts.
        mIsAdLoaded = true;
        mListener.onAdLoadSuccess();
    }

    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }
        int errorCode = error.getErrorCode();
        String message = error.getErrorMsg();
        Log.e(TAG, "onAdFailed: AdSurge Interstitial error | code: " + errorCode + ", msg: " + message);

        // Load and display errors share this callback, so the error code decides which mediation
        // callback fires.
        if (AdapterUtils.isDisplayStageError(errorCode)) {
            // show error
            mListener.onAdShowFailed(1000, message);
        } else {
            // load error
            mListener.onAdLoadFailed(AdapterUtils.getAdapterErrorType(errorCode), 1000, message);
        }
    }

    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdImpression: AdSurge Interstitial displayed");
        mListener.onAdOpened();
    }

    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdClicked: AdSurge Interstitial clicked");
        mListener.onAdClicked();
    }

    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdDismissed: listener is null, ad destroyed");
            return;
        }
        Log.i(TAG, "onAdDismissed: AdSurge Interstitial ad hidden");
        // Cleared so the same ad is not offered again; a new loadAd is needed before the next
        // show.
        mIsAdLoaded = false;
        mListener.onAdClosed();
    }
}
