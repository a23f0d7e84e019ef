package com.ironsource.adapters.custom.adsurge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.rewarded.RewardItem;
import com.adsurge.adn.ads.rewarded.RewardedAd;
import com.adsurge.adn.ads.rewarded.RewardedAdListener;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;

/**
 * AdSurge Rewarded Video Ad Wrapper
 * Rewarded video ad lifecycle:
 * 1. loadAd: request and load the ad
 * 2. isAdAvailable: check if there is an available ad to display
 * 3. showAd: display loaded ad
 * 4. destroyAd: release ad resources
 */
public class AdSurgeCustomRewardedVideo extends BaseRewardedVideo<AdSurgeCustomAdapter> implements RewardedAdListener {

    /**
     * Used for debugging in logcat
     */
    private static final String TAG = "AdSurgeCustomRewardedVideo";

    // AdSurge SDK rewarded ad instance
    private RewardedAd mRewardedAd;

    // Listener used to notify ad loading and show status
    private RewardedVideoAdListener mListener;
    // Mark if the ad is loaded successfully
    private boolean mIsAdLoaded = false;

    /**
     * Construct Rewarded Video Ad Wrapper
     *
     * @param settings Network settings
     */
    public AdSurgeCustomRewardedVideo(NetworkSettings settings) {
        super(settings);
    }

    /**
     * Request to load a rewarded video ad.
     * After calling this method, AdSurge SDK will initiate an ad request.
     * The result (success/failure) will be notified via the RewardedAdListener callbacks:
     * - onAdLoaded(): Ad loaded successfully and can be displayed
     * - onAdFailed(): Ad failed to load
     *
     * @param adData Data related to the ad request, including ad configuration
     * @param context Context used to create the AdSurge rewarded ad
     * @param listener Listener for ad loading results
     */
    @Override
    public void loadAd(AdData adData, Context context, RewardedVideoAdListener listener) {
        Log.i(TAG, "loadAd called");
        // Store listener for later use (loading success/failure callback)
        mListener = listener;

        // Read placement ID from configuration
        String adUnitId = AdapterUtils.getPlacementId(adData);
        // A null or empty placement ID fails here with code 1002, before any SDK object is
        // created. The load-time listener then gets no further load callback.
        if (AdapterUtils.isInvalidParameter(adUnitId)) {
            Log.e(TAG, "loadRewardedAd: adUnitId ID is empty");
            // mListener was just set from the argument, so this failure goes to the caller of this
            // load.
            mListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                1002,
                "adUnitId is required"
            );
            return;
        }

        // Read audio playback preference from configuration
        AdConfig.SoundState soundState = AdapterUtils.getMuteState(adData);

        // Create AdSurge SDK rewarded ad instance
        mRewardedAd = new RewardedAd(context, adUnitId);

        // Set ad request configuration
        AdConfig adConfig = new AdConfig.Builder()
            .mute(soundState)
            .build();

        // Load ad; this will trigger ad request in SDK
        // Result will be notified through listener callback (onAdLoaded/onAdFailed)
        mRewardedAd.loadAd(adConfig, this);
    }

    /**
     * Check if a rewarded video ad is available for displaying.
     * Also used by showAd() before displaying.
     *
     * Return true only after onAdLoaded() callback has been triggered.
     */
    @Override
    public boolean isAdAvailable(AdData adData) {
        // All three conditions must hold. mIsAdLoaded becomes true only when onAdLoaded gets a
        // non-null ad. It is cleared on dismiss and in destroyAd, and isValid() is checked on top
        // of it.
        Log.i(TAG, "isAdAvailable called");
        // Check if AdSurge rewarded ad has been loaded successfully
        return mIsAdLoaded && mRewardedAd != null && mRewardedAd.isValid();
    }

    /**
     * Display a rewarded video ad.
     * Reports a show failure if no ad is available.
     */
    @Override
    public void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        Log.i(TAG, "showAd called");

        // The show-time listener replaces the load-time one. Impression, click, reward and dismiss
        // callbacks then go to whoever asked for the show.
        mListener = listener;

        // Check if ad is available for displaying
        if (!isAdAvailable(adData)) {
            Log.e(TAG, "showAd: No rewarded ads available");
            // Code 1001 marks "not ready" at show time, apart from the 1000 used for SDK-reported
            // errors.
            mListener.onAdShowFailed(1001, "Ad not ready");
            return;
        }

        // Show AdSurge rewarded ad
        // AdSurge will notify ad display status through RewardedAdListener callback
        mRewardedAd.showAd(activity);
    }

    /**
     * Destroy ad resources.
     * This method is called by the mediation SDK to clean up ad components
     * when they are no longer needed.
     */
    @Override
    public void destroyAd(AdData adData) {
        // Only references are dropped here; the SDK ad object gets no release call. With mListener
        // null, every later SDK callback returns early at its null check.
        Log.i(TAG, "destroyAd called");
        // Only clear references
        if (mRewardedAd != null) {
            mRewardedAd = null;
        }
        mIsAdLoaded = false;
        mListener = null;
    }

    // ========================================
    // RewardedAdListener callback implementation
    // Listen to AdSurge SDK ad loading and showing callbacks
    // ========================================

    /**
     * Ad loaded successfully.
     * Call mListener.onAdLoadSuccess() to notify the mediation SDK
     * that the ad is ready to display.
     */
    @Override
    public void onAdLoaded(AdSurgeAd ad) {
        // A callback that arrives after destroyAd finds no listener and is dropped, so nothing is
        // reported to a destroyed wrapper.
        if (mListener == null) {
            Log.w(TAG, "onAdLoaded: listener is null, ad destroyed");
            return;
        }

        // A null ad counts as no fill (code 1000). mIsAdLoaded stays as it was.
        if (ad == null) {
            Log.e(TAG, "onAdLoaded:  AdSurge rewarded video load error（NO FILL）");
            mListener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                1000,
                "no filled"
            );
            return;
        }

        Log.i(TAG, "onAdLoaded: AdSurge rewarded load success：" + ad);
        // The flag is set before notifying, so a call to isAdAvailable from inside onAdLoadSuccess
        // already sees true.
        mIsAdLoaded = true;
        mListener.onAdLoadSuccess();
    }

    /**
     * Ad loading failed.
     * Call mListener.onAdLoadFailed() with an appropriate error type
     * to notify the mediation SDK of the failure.
     */
    @Override
    public void onAdFailed(AdSurgeAdError error) {
        if (mListener == null) {
            Log.w(TAG, "onAdFailed: listener is null, ad destroyed");
            return;
        }

        // error is dereferenced without a null check.
        int errorCode = error.getErrorCode();
        String errorMessage = error.getErrorMsg();

        Log.e(TAG, "onAdFailed: AdSurge rewarded error | code: " + errorCode + ", msg: " + errorMessage);

        // If ad load failure is due to display stage error
        if (AdapterUtils.isDisplayStageError(errorCode)) {
            mListener.onAdShowFailed(1000, errorMessage);
            return;
        }
        // Ad loading failed
        mListener.onAdLoadFailed(
            AdapterUtils.getAdapterErrorType(errorCode),
            1000,
            errorMessage
        );
    }

    @Override
    public void onAdImpression(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdImpression: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdImpression: AdSurge rewarded video displayed");
        // An SDK impression is reported to mediation as the ad opening.
        mListener.onAdOpened();
    }

    @Override
    public void onAdClicked(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdClicked: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdClicked: AdSurge rewarded video clicked");
        mListener.onAdClicked();
    }

    @Override
    public void onAdDismissed(AdSurgeAd ad) {
        if (mListener == null) {
            Log.w(TAG, "onAdDismissed: listener is null, ad destroyed");
            return;
        }

        Log.i(TAG, "onAdDismissed: AdSurge rewarded video closed");
        // The flag is cleared on dismiss, so the shown ad is no longer reported available and a
        // new loadAd is needed.
        mIsAdLoaded = false;
        mListener.onAdClosed();
    }

    @Override
    public void onUserEarnedReward(AdSurgeAd ad, RewardItem rewardItem) {
        if (mListener == null) {
            Log.w(TAG, "onUserEarnedReward: listener is null, ad destroyed");
            return;
        }

        // rewardItem is read only for logging. Amount and type are not passed to onAdRewarded.
        Log.i(TAG, "onAdRewarded: AdSurge rewarded video user earned reward, amount: " + rewardItem.getAmount() + ", type: " + rewardItem.getType());
        mListener.onAdRewarded();
    }
}
