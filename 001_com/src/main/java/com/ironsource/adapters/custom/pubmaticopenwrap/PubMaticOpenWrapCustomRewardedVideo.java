/*
 * Loads, shows and destroys an OpenWrap rewarded ad for the mediation SDK's rewarded video ad
 * unit. loadAd stores the mediation listener and works on the main thread. There it gets a
 * POBRewardedAd from the SDK factory using the ids in AdData, attaches a RewardedEventListener and
 * requests an ad. isAdAvailable and showAd then act on that instance. SDK events, including the
 * reward, are forwarded through the shared adListener field, which destroyAd clears. Load failures
 * from every source go through reportLoadError.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.core.POBImpression;
import com.pubmatic.sdk.openwrap.core.POBReward;
import com.pubmatic.sdk.rewardedad.POBRewardedAd;

import java.util.Locale;

public class PubMaticOpenWrapCustomRewardedVideo extends BaseRewardedVideo<PubMaticOpenWrapCustomAdapter> {

    public POBRewardedAd rewardedAd;
    public POBRewardedAd.POBRewardedAdListener rewardedListener;
    public RewardedVideoAdListener adListener;

    public PubMaticOpenWrapCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    /**
     * Shared by the load path and RewardedEventListener. It maps an SDK error code to a mediation
     * code and type and reports a load failure. It reads the listener from the given instance at
     * call time, so it does nothing after destroyAd.
     */
    public static void reportLoadError(PubMaticOpenWrapCustomRewardedVideo customAdapter, int errorCode, String message) {
        if (customAdapter.adListener != null) {
            int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(errorCode);
            AdapterErrorType adapterErrorType = PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(errorCode);
            customAdapter.adListener.onAdLoadFailed(adapterErrorType, adapterErrorCode, message);
        }
    }


    @Override
    public void loadAd(AdData adData, Context context, RewardedVideoAdListener listener) {
        // Stored before the runnable runs, so both reportLoadError and later callbacks reach this
        // listener.
        adListener = listener;
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String publisherId = adData.getString("publisher_id");
                    // parseInt throws for a missing or non-numeric profile id, which the catch
                    // below reports.
                    int profileId = Integer.parseInt(adData.getString("profile_id"));
                    String adUnitId = adData.getString("adunit_id");

                    // The factory can return null instead of throwing, and the else branch below
                    // handles that case.
                    rewardedAd = POBRewardedAd.getRewardedAd(context,
                            publisherId,
                            profileId,
                            adUnitId);

                    if (rewardedAd != null) {
                        rewardedListener = new RewardedEventListener();
                        rewardedAd.setListener(rewardedListener);

                        POBImpression impObj = rewardedAd.getImpression();
                        if (impObj != null) {
                            // Copies values from AdData onto the impression before loadAd sends
                            // the request.
                            PubMaticOpenWrapAdapterUtil.setGpid(adData, impObj);
                        }

                        rewardedAd.loadAd();
                    } else {
                        // Lists the ids as read. Publisher "p1", profile 42 and ad unit "u1" give
                        // "Publisher id = p1,Profile id = 42, Ad Unit ID = u1". The number is
                        // formatted in the default locale.
                        String message = String.format(Locale.getDefault(),
                                "One or more invalid mandatory parameters, Publisher id = %s,Profile id = %d, Ad Unit ID = %s",
                                publisherId, profileId, adUnitId);
                        reportLoadError(PubMaticOpenWrapCustomRewardedVideo.this,
                                POBError.INVALID_REQUEST,
                                message);
                    }
                } catch (Exception e) {
                    String msg = "Exception occurred due to missing mandatory parameters. Exception: " + e.getLocalizedMessage();
                    // Uses the same invalid-request code as the null-factory case, and only the
                    // message differs.
                    reportLoadError(PubMaticOpenWrapCustomRewardedVideo.this, POBError.INVALID_REQUEST, msg);
                }
            }
        });
    }

    @Override
    public void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        adListener = listener;
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the main thread right before showing. A null or unready
                // ad reports a show failure instead.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.show();
                } else {
                    // Uses the listener argument rather than the field, so this failure reaches
                    // the caller even if destroyAd cleared the field in between.
                    listener.onAdShowFailed(2002, "Failed to show Rewarded ad as it is not ready.");
                }
            }
        });
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        // Answered on the calling thread. It is false until a load has built the ad and then
        // follows isReady.
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        } else {
            return false;
        }
    }

    @Override
    public void destroyAd(AdData adData) {
        // Unlike loadAd and showAd, this runs on the calling thread.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        rewardedListener = null;
        // Clearing adListener silences every callback in RewardedEventListener from here on.
        adListener = null;
    }

    public class RewardedEventListener extends POBRewardedAd.POBRewardedAdListener {

        @Override
        public void onAdReceived(POBRewardedAd pobRewardedAd) {
            if (adListener != null) {
                adListener.onAdLoadSuccess();
            }
        }

        @Override
        public void onAdFailedToLoad(POBRewardedAd pobRewardedAd, POBError pobError) {
            if (adListener != null) {
                reportLoadError(PubMaticOpenWrapCustomRewardedVideo.this,
                        pobError.getErrorCode(),
                        pobError.getErrorMessage());
            }
        }

        @Override
        public void onAdImpression(POBRewardedAd pobRewardedAd) {

        }

        @Override
        public void onAdOpened(POBRewardedAd pobRewardedAd) {
            if (adListener != null) {
                // One SDK open yields three mediation events in this order: visible, opened and
                // started.
                adListener.onAdVisible();
                adListener.onAdOpened();
                adListener.onAdStarted();
            }
        }

        @Override
        public void onAdClosed(POBRewardedAd pobRewardedAd) {
            if (adListener != null) {
                // Ended is sent before closed for a single SDK close.
                adListener.onAdEnded();
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(POBRewardedAd pobRewardedAd) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onReceiveReward(POBRewardedAd pobRewardedAd, POBReward pobReward) {
            if (adListener != null) {
                // The POBReward's contents are not passed on, only the fact that a reward was
                // earned.
                adListener.onAdRewarded();
            }
        }

        @Override
        public void onAdFailedToShow(POBRewardedAd pobRewardedAd, POBError pobError) {
            if (adListener != null) {
                // Only the numeric code is mapped here, because show failures carry no error type.
                int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(pobError.getErrorCode());
                adListener.onAdShowFailed(adapterErrorCode, pobError.getErrorMessage());
            }
        }

        @Override
        public void onAdExpired(POBRewardedAd pobRewardedAd) {
            if (adListener != null) {
                // Uses the same fixed code 1001 as the interstitial's expiry path.
                adListener.onAdShowFailed(1001, "Ad is expired");
            }
        }
    }
}
