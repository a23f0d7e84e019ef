/*
 * Loads, shows and destroys an OpenWrap interstitial for the mediation SDK's interstitial ad unit.
 * loadAd stores the mediation listener and works on the main thread. There it builds a
 * POBInterstitial from the publisher, profile and ad-unit ids in AdData, attaches an
 * InterstitialEventListener and requests an ad. isAdAvailable and showAd then act on that same
 * instance. The inner listener forwards SDK events through the shared adListener field, which
 * showAd replaces and destroyAd clears.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;

public class PubMaticOpenWrapCustomInterstitial extends BaseInterstitial<PubMaticOpenWrapCustomAdapter> {

    /**
     * Replaced on each successful build in loadAd. It is null before the first load and after
     * destroyAd.
     */
    public POBInterstitial interstitialAd;
    public POBInterstitial.POBInterstitialListener interstitialListener;
    public InterstitialAdListener adListener;

    public PubMaticOpenWrapCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Context context, InterstitialAdListener listener) {
        // Stored before the runnable runs, so the catch block and later callbacks report to this
        // listener.
        adListener = listener;

        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String publisherId = adData.getString("publisher_id");
                    // parseInt throws for a missing or non-numeric profile id, and the catch turns
                    // that into an invalid-request failure.
                    int profileId = Integer.parseInt(adData.getString("profile_id"));
                    String adUnitId = adData.getString("adunit_id");

                    interstitialAd = new POBInterstitial(context, publisherId, profileId, adUnitId);
                    interstitialListener = new InterstitialEventListener();
                    interstitialAd.setListener(interstitialListener);

                    POBImpression impObj = interstitialAd.getImpression();
                    if (impObj != null) {
                        // Writes values from AdData onto the impression before loadAd sends the
                        // request.
                        PubMaticOpenWrapAdapterUtil.setGpid(adData, impObj);
                    }

                    interstitialAd.loadAd();
                } catch (Exception e) {
                    // Missing ids and construction errors both end here with the same
                    // invalid-request code, differing only in the appended exception text.
                    String msg = "Exception occurred due to missing mandatory parameters. Exception: " + e.getLocalizedMessage();
                    if (adListener != null) {
                        int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(POBError.INVALID_REQUEST);
                        AdapterErrorType adapterErrorType = PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(POBError.INVALID_REQUEST);
                        adListener.onAdLoadFailed(adapterErrorType, adapterErrorCode, msg);
                    }
                }
            }
        });
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // Answered on the calling thread. It is false until a load has built the instance and then
        // follows isReady.
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        } else {
            return false;
        }
    }

    @Override
    public void showAd(AdData adData, Activity activity, InterstitialAdListener listener) {
        // Replaces the load-time listener, so callbacks during showing go to the listener passed
        // here.
        adListener = listener;
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without a built instance, showAd does nothing and reports no show failure.
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    public void destroyAd(AdData adData) {
        // Unlike loadAd and showAd, this runs on the calling thread.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Clearing adListener silences every callback in InterstitialEventListener from here on.
        interstitialListener = null;
        adListener = null;
    }

    public class InterstitialEventListener extends POBInterstitial.POBInterstitialListener {

        @Override
        public void onAdReceived(POBInterstitial pobInterstitial) {
            if (adListener != null) {
                adListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onAdFailedToLoad(POBInterstitial pobInterstitial, POBError pobError) {
            if (adListener != null) {
                int errorCode = pobError.getErrorCode();
                String errorMessage = pobError.getErrorMessage();
                if (adListener != null) {
                    int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(errorCode);
                    AdapterErrorType adapterErrorType = PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(errorCode);
                    adListener.onAdLoadFailed(adapterErrorType, adapterErrorCode, errorMessage);
                }
            }
        }

        @Override
        public void onAdOpened(POBInterstitial pobInterstitial) {
            if (adListener != null) {
                // One SDK open yields two mediation events, visible and then opened.
                adListener.onAdVisible();
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed(POBInterstitial pobInterstitial) {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(POBInterstitial pobInterstitial) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdExpired(POBInterstitial pobInterstitial) {
            if (adListener != null) {
                // Expiry is reported as a show failure with the fixed code 1001.
                adListener.onAdShowFailed(1001, "Ad is expired");
            }
        }

        /**
         * Impressions produce no mediation event.
         */
        @Override
        public void onAdImpression(POBInterstitial pobInterstitial) {
        }

        @Override
        public void onAdFailedToShow(POBInterstitial pobInterstitial, POBError pobError) {
            if (adListener != null) {
                // Only the numeric code is mapped here, because show failures carry no error type.
                int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(pobError.getErrorCode());
                adListener.onAdShowFailed(adapterErrorCode, pobError.getErrorMessage());
            }
        }
    }
}
