/*
 * Bridges the mediation rewarded-video lifecycle to the ad SDK's static rewarded API, which is
 * keyed by placement, and mirrors the interstitial adapter with ad type 3 in its event reports.
 * Each entry point reads "placement_id" from AdData. Load and show register a
 * SimpleRewardedVideoListener for the placement before calling the SDK, and that wrapper forwards
 * load, show, start, completion, reward, click and close callbacks to the mediation listener. The
 * adapter holds no state of its own, and the listener destroys the placement's ad once it closes.
 */
package com.ironsource.adapters.custom.maticoo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.base.common.ZMaticooAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class MaticooCustomRewardedVideo extends BaseRewardedVideo<MaticooCustomAdapter> {
    private static final String TAG = "IronsourceAdapter";

    public MaticooCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Context context, RewardedVideoAdListener listener) {
        // placement_id keys every SDK call, so load, show, availability and destroy address the
        // same ad only when AdData carries the same value.
        String placementID = adData.getString("placement_id");
        Log.d(TAG, "[IronSource_Reward] loadAd, placementId = " + placementID);
        ZMaticooAds.adapterEventReport("adapter_load", AdUtils.getAdTypeDes(3, placementID));
        // Registered before the load call so its outcome reaches the wrapper; skipped for a null
        // listener.
        if (listener != null) {
            RewardedVideoAd.setAdListener(placementID, new SimpleRewardedVideoListener(listener));
        }
        // Raw map sent with the load request, carrying source=ironsource.
        Map param = new HashMap();
        param.put("source", "ironsource");
        RewardedVideoAd.loadAd(placementID,param);
    }

    @Override
    public void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener) {
        String placementID = adData.getString("placement_id");
        Log.d(TAG, "[IronSource_Reward] showAd, placementId = " + placementID);
        ZMaticooAds.adapterEventReport("adapter_show", AdUtils.getAdTypeDes(3, placementID));
        if (listener != null) {
            // An anonymous subclass is registered for display; its close override only delegates
            // to the wrapper's close handling, so forwarding and destroy behave as in the
            // load-time wrapper.
            RewardedVideoAd.setAdListener(placementID, new SimpleRewardedVideoListener(listener) {
                @Override
                public void onRewardedVideoAdClosed(MaticooIds ids) {
                    super.onRewardedVideoAdClosed(ids);
                }
            });
        }
        // showAd is called whether or not a listener was registered just above.
        RewardedVideoAd.showAd(placementID);
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        String placementID = adData.getString("placement_id");
        // Readiness is asked of the SDK on each call; the adapter caches nothing.
        boolean isReady = RewardedVideoAd.isReady(placementID);
        Log.d(TAG, "[IronSource_Reward] isAdAvailable, placementId = " + placementID + "  isReady = " + isReady);
        return isReady;
    }

    @Override
    public void destroyAd(AdData adData) {
        String placementID = adData.getString("placement_id");
        Log.d(TAG, "[IronSource_Reward] destroyAd, placementId = " + placementID);
        // A null or empty placement ID skips destroy.
        if (!TextUtils.isEmpty(placementID)) {
            RewardedVideoAd.destroy(placementID);
        }
    }

    /**
     * Unlike the interstitial wrapper, its callbacks don't call the base SDK listener methods.
     * Each one logs, sometimes reports an event, then forwards to the mediation listener inside a
     * catch-all so listener exceptions stay out of the SDK.
     */
    private static class SimpleRewardedVideoListener extends RewardedVideoListener {

        private RewardedVideoAdListener adapterListener;

        public SimpleRewardedVideoListener(RewardedVideoAdListener adapterListener) {
            this.adapterListener = adapterListener;
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(MaticooIds ids) {
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdLoadSuccess, placementId = " + ids.getUnitId());
            // An empty content string leaves msg out of the report; a null mediation listener is
            // recorded in it instead.
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_load_success", AdUtils.getAdTypeDes(3, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    adapterListener.onAdLoadSuccess();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(MaticooIds ids, ComponentError error) {
            // With a null error, code 0 and an empty message are forwarded and getErrorType yields
            // the internal type; error code 20105 yields no-fill instead.
            int code = 0;
            String message = "";
            if (error != null) {
                code = error.getErrorCode();
                message = error.getMessage();
            }
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdLoadFailed, placementId = " + ids.getUnitId() + " error = " + error);
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_load_failed", AdUtils.getAdTypeDes(3, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    adapterListener.onAdLoadFailed(AdUtils.getErrorType(error), code, message);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRewardedVideoAdShowed(MaticooIds ids) {
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdShowed, placementId = " + ids.getUnitId());
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_imp", AdUtils.getAdTypeDes(3, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    // Showing maps to the mediation opened event.
                    adapterListener.onAdOpened();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(MaticooIds ids, ComponentError error) {
            // Show failure forwards only code and message, with the same 0 and empty defaults for
            // a null error.
            int code = 0;
            String message = "";
            if (error != null) {
                code = error.getErrorCode();
                message = error.getMessage();
            }
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdShowFailed, placementId = " + ids.getUnitId() + " error=" + error);
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_show_failed", AdUtils.getAdTypeDes(3, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    adapterListener.onAdShowFailed(code, message);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRewardedVideoAdStarted(MaticooIds ids) {
            // Start, completion and reward callbacks forward without any event report.
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdStarted, placementId = " + ids.getUnitId());
            try {
                if (adapterListener != null) {
                    adapterListener.onAdStarted();
                }
            } catch (Throwable ignore) {

            }
        }

        @Override
        public void onRewardedVideoAdCompleted(MaticooIds ids) {
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdCompleted, placementId = " + ids.getUnitId());
            try {
                if (adapterListener != null) {
                    // Completion maps to the mediation ended event.
                    adapterListener.onAdEnded();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(MaticooIds ids, MaticooRewardInfo rewardInfo) {
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdRewarded, placementId = " + ids.getUnitId() + " rewardInfo=" + rewardInfo);
            try {
                if (adapterListener != null) {
                    // The reward info is only logged; onAdRewarded receives none of it.
                    adapterListener.onAdRewarded();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onRewardedVideoAdClicked(MaticooIds ids) {
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdClicked, placementId = " + ids.getUnitId());
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_click", AdUtils.getAdTypeDes(3, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }
            } catch (Throwable ignore) {

            }
        }

        @Override
        public void onRewardedVideoAdClosed(MaticooIds ids) {
            Log.d(TAG, "[IronSource_Reward] onRewardedVideoAdClosed, placementId = " + ids.getUnitId());
            // Close is forwarded before the placement's ad is destroyed, and no close event is
            // reported.
            try {
                if (adapterListener != null) {
                    adapterListener.onAdClosed();
                }
                if (ids != null && !TextUtils.isEmpty(ids.getUnitId())) {
                    RewardedVideoAd.destroy(ids.getUnitId());
                }
            } catch (Throwable ignore) {

            }
        }
    }
}
