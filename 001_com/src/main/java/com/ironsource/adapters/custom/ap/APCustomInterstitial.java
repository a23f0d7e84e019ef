/*
 * Loads and shows interstitial ads from the ad network under ironSource mediation. loadAd needs an
 * Activity to reach the UI thread, where it creates the AdInterstitial, wires its callbacks to the
 * mediation listener, starts loading and stores the ad in a map by slot ID. isAdAvailable and
 * showAd look the ad up in that map by the same slot ID. showAd presents the ad on the resumed
 * Activity's UI thread only if the ad reports ready.
 */
package com.ironsource.adapters.custom.ap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.adapters.custom.ap.utils.ADDataHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial;
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.yyogfnu.sdk.ad.interstitial.AdInterstitial;
import com.yyogfnu.sdk.ad.listener.InterstitialListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APCustomInterstitial extends BaseInterstitial<APCustomAdapter> {

    private static final String TAG = "APCustomInterstitial";

    /**
     * Holds the interstitial created by the most recent load, whatever its slot.
     */
    private AdInterstitial adInterstitial;
    /**
     * Maps slot ID to interstitial. ConcurrentHashMap lets the UI thread write while mediation
     * reads from other threads. Because it rejects null keys, lookups check the slot ID for null
     * first. A new load for a slot replaces the earlier entry.
     */
    private Map<String, AdInterstitial> map = new ConcurrentHashMap<>();

    public APCustomInterstitial(NetworkSettings networkSettings) {
        super(networkSettings);
    }
    
    @Override
    public void loadAd(AdData adData, Context context, InterstitialAdListener interstitialAdListener) {
        Log.i(TAG, "loadAd: " + adData.getConfiguration());
        // An Activity is needed to reach the UI thread. With any other context no interstitial is
        // created and the load is reported as failed.
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(()->{
                // The slot is read here straight from the "slot_id" key of the ad data, while the
                // map key below comes from ADDataHandler.getSlotID.
                adInterstitial = new AdInterstitial(adData.getString("slot_id"), new InterstitialListener() {
                    @Override
                    public void onInterstitialLoadSuccess(AdInterstitial adInterstitial) {
                        interstitialAdListener.onAdLoadSuccess();
                    }

                    @Override
                    public void onInterstitialLoadFail(AdInterstitial adInterstitial, com.yyogfnu.sdk.core.others.Error error) {
                        // Every network load failure is reported as NO_FILL. A null error becomes
                        // code -1 with "unknown error".
                        interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 
                            error != null ? error.getCode(): -1,
                            error != null? error.getMsg() : "unknown error");
                        
                    }

                    @Override
                    public void onInterstitialPresentSuccess(AdInterstitial adInterstitial) {
                        // A successful present is reported as both opened and visible, in that
                        // order.
                        interstitialAdListener.onAdOpened();
                        interstitialAdListener.onAdVisible();
                    }

                    @Override
                    public void onInterstitialPresentFail(AdInterstitial adInterstitial, com.yyogfnu.sdk.core.others.Error error) {
                        interstitialAdListener.onAdShowFailed(
                            error != null? error.getCode() : -1,
                            error != null? error.getMsg() : "unknown error"
                        );
                    }

                    @Override
                    public void onInterstitialClick(AdInterstitial adInterstitial) {
                        interstitialAdListener.onAdClicked();
                    }

                    @Override
                    public void onInterstitialDismiss(AdInterstitial adInterstitial) {
                        interstitialAdListener.onAdClosed();
                    }

                    // Landing-page and background events are not forwarded to mediation.
                    @Override
                    public void onInterstitialDidPresentLanding(AdInterstitial adInterstitial) {
                        
                    }

                    @Override
                    public void onInterstitialDidDismissLanding(AdInterstitial adInterstitial) {
                        
                    }

                    @Override
                    public void onInterstitialApplicationWillEnterBackground(AdInterstitial adInterstitial) {
                        
                    }
                });
                // Mute and load happen on the UI thread, and the ad enters the map only after
                // load() has started. So isAdAvailable returns false until this runnable has run
                // and the network marks the ad ready.
                adInterstitial.setMute(ADDataHandler.isMute(adData));
                adInterstitial.load();
                map.put(ADDataHandler.getSlotID(adData), adInterstitial);
            });
        } else {
            // Without an Activity the failure is reported synchronously as INTERNAL with code
            // 1000.
            interstitialAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, "no activity found");
        }
    }

    @Override
    public void showAd(AdData adData, Activity currentResumedActivity, InterstitialAdListener interstitialAdListener) {
        if (isAdAvailable(adData)) {
            // Looked up by the slot ID that isAdAvailable just checked, so the ready ad is the one
            // presented.
            AdInterstitial adInterstitial = map.get(ADDataHandler.getSlotID(adData));
            // The null check runs before anything is posted, so a missing Activity fails the show
            // at once with code 1000 rather than inside the runnable.
            if (currentResumedActivity != null) {
                currentResumedActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adInterstitial.presentWithActivity(currentResumedActivity);
                    }
                });
            } else {
                interstitialAdListener.onAdShowFailed(1000, "no resumed activity found");
            }
        } else {
            // Both show failures in showAd use code 1000 and differ only by message.
            interstitialAdListener.onAdShowFailed(1000, "ad is not ready");
        }
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        String slotId = ADDataHandler.getSlotID(adData);
        if (slotId != null && map.containsKey(slotId)) {
            // Readiness comes from the network's own isReady on the stored ad, not from the load
            // callbacks.
            return map.get(slotId).isReady();
        } else {
            return false;
        }
    }

    @Override
    public void destroyAd(AdData adData) {
        
    }
}
