/*
 * Bridges the mediation interstitial lifecycle to the ad SDK's static interstitial API, which is
 * keyed by placement. Each entry point reads "placement_id" from AdData, logs it, and reports an
 * adapter event tagged with ad type 2. Load and show register a SimpleInterstitialAdListener for
 * that placement before starting the SDK call, so the callbacks that follow are forwarded to the
 * mediation listener. The adapter keeps no fields of its own, and the listener destroys the
 * placement's ad once it closes.
 */
package com.ironsource.adapters.custom.maticoo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.base.common.ZMaticooAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class MaticooCustomInterstitial extends BaseInterstitial<MaticooCustomAdapter> {
    private static final String TAG = "IronsourceAdapter";

    public MaticooCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Context context, InterstitialAdListener listener) {
        String placementID = adData.getString("placement_id");
        Log.d(TAG, "[IronSource_Interstitial] loadAd, placementId = " + placementID);
        ZMaticooAds.adapterEventReport("adapter_load", AdUtils.getAdTypeDes(2, placementID));
        if (listener != null) {
            // The wrapper is registered before loadAd so load callbacks for this placement reach
            // it; with a null listener none is registered here.
            InterstitialAd.setAdListener(placementID, new SimpleInterstitialAdListener(listener));
        }
        // Raw map sent with the load request, marking its source as ironsource.
        Map param = new HashMap();
        param.put("source", "ironsource");
        InterstitialAd.loadAd(placementID, param);
    }

    @Override
    public void showAd(AdData adData, Activity activity, InterstitialAdListener listener) {
        String placementID = adData.getString("placement_id");
        Log.d(TAG, "[IronSource_Interstitial] showAd, placementId = " + placementID);
        ZMaticooAds.adapterEventReport("adapter_show", AdUtils.getAdTypeDes(2, placementID));

        if (listener != null) {
            // A new wrapper around the listener passed to showAd is registered for this placement
            // before showing, so display, click and close callbacks forward to it.
            InterstitialAd.setAdListener(placementID, new SimpleInterstitialAdListener(listener));
        }
        InterstitialAd.showAd(placementID);
    }


    @Override
    public boolean isAdAvailable(AdData adData) {
        String placementID = adData.getString("placement_id");
        // Readiness comes straight from the SDK for this placement; the adapter caches nothing.
        boolean isReady = InterstitialAd.isReady(placementID);
        Log.d(TAG, "[IronSource_Interstitial] isAdAvailable, placementId = " + placementID + "  isReady = " + isReady);
        return isReady;
    }

    @Override
    public void destroyAd(AdData adData) {
        String placementID = adData.getString("placement_id");
        Log.d(TAG, "[IronSource_Interstitial] destroyAd, placementId = " + placementID);
        // Skipped for a null or empty placement ID.
        if (!TextUtils.isEmpty(placementID)) {
            InterstitialAd.destroy(placementID);
        }
    }

    /**
     * Wraps one mediation listener. Each callback first calls the SDK's base handler, then logs,
     * then reports an event (close excepted), and finally forwards to the mediation listener.
     */
    private static class SimpleInterstitialAdListener extends com.maticoo.sdk.ad.interstitial.InterstitialAdListener {
        private InterstitialAdListener adapterListener;

        public SimpleInterstitialAdListener(InterstitialAdListener adapterListener) {
            this.adapterListener = adapterListener;
        }

        @Override
        public void onAdLoadSuccess(MaticooIds ids) {
            super.onAdLoadSuccess(ids);
            Log.d(TAG, "[IronSource_Interstitial] onAdLoadSuccess, placementId = " + ids.getUnitId());
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_load_success", AdUtils.getAdTypeDes(2, ids.getUnitId(), content));

            // Exceptions thrown by the mediation listener are swallowed so they never propagate
            // back into the SDK's callback.
            try {
                if (adapterListener != null) {
                    adapterListener.onAdLoadSuccess();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onAdLoadFailed(MaticooIds ids, ComponentError error) {
            super.onAdLoadFailed(ids, error);
            // Code and message default to 0 and an empty string when the SDK passes a null error,
            // and getErrorType then reports it as internal.
            int code = 0;
            String message = "";
            if (error != null) {
                code = error.getErrorCode();
                message = error.getMessage();
            }
            Log.d(TAG, "[IronSource_Interstitial] onAdLoadFailed, placementId = " + ids.getUnitId() + " error = " + error);
            // content is empty when a mediation listener exists, so the msg key is left out of the
            // report; otherwise the report records that the listener is null.
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_load_failed", AdUtils.getAdTypeDes(2, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    adapterListener.onAdLoadFailed(AdUtils.getErrorType(error), code, message);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onAdDisplayed(MaticooIds ids) {
            super.onAdDisplayed(ids);
            Log.d(TAG, "[IronSource_Interstitial] onAdDisplayed, placementId = " + ids.getUnitId());
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_imp", AdUtils.getAdTypeDes(2, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    // Display maps to the mediation opened event.
                    adapterListener.onAdOpened();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onAdDisplayFailed(MaticooIds ids, ComponentError error) {
            super.onAdDisplayFailed(ids, error);
            Log.d(TAG, "[IronSource_Interstitial] onAdDisplayFailed, placementId = " + ids.getUnitId() + " error = " + error);
            // Same defaults as load failure; show failures carry no error type.
            int code = 0;
            String message = "";
            if (error != null) {
                code = error.getErrorCode();
                message = error.getMessage();
            }
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_show_failed", AdUtils.getAdTypeDes(2, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    adapterListener.onAdShowFailed(code, message);
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onAdClicked(MaticooIds ids) {
            super.onAdClicked(ids);
            Log.d(TAG, "[IronSource_Interstitial] onAdClicked, placementId = " + ids.getUnitId());
            String content = adapterListener == null ? " IronSourceLister is null" : "";
            ZMaticooAds.adapterEventReport("adapter_click", AdUtils.getAdTypeDes(2, ids.getUnitId(), content));
            try {
                if (adapterListener != null) {
                    adapterListener.onAdClicked();
                }
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void onAdClosed(MaticooIds ids) {
            super.onAdClosed(ids);
            Log.d(TAG, "[IronSource_Interstitial] onAdClosed, placementId = " + ids.getUnitId());
            // Close is forwarded first, then the placement's ad is destroyed; no event report is
            // sent for close.
            try {
                if (adapterListener != null) {
                    adapterListener.onAdClosed();
                }
                if (ids != null && !TextUtils.isEmpty(ids.getUnitId())) {
                    InterstitialAd.destroy(ids.getUnitId());
                }
            } catch (Throwable ignore) {
            }
        }
    }
}
