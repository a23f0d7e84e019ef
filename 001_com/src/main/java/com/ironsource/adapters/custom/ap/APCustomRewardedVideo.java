/*
 * Loads and shows rewarded videos from the ad network under ironSource mediation. Given an
 * Activity, loadAd creates an AdRewardVideo on the UI thread, connects its callbacks to the
 * mediation listener, starts loading and stores the video in a map by slot ID. isAdAvailable and
 * showAd read that map, and showAd presents the video on the resumed Activity only when the
 * network reports it ready. The reward is reported when playback completes.
 */
package com.ironsource.adapters.custom.ap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.adapters.custom.ap.utils.ADDataHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.yyogfnu.sdk.ad.listener.RewardVideoListener;
import com.yyogfnu.sdk.ad.video.AdRewardVideo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APCustomRewardedVideo extends BaseRewardedVideo<APCustomAdapter> {
    
    private static final String TAG = "APCustomRewardedVideo";
    /**
     * Maps slot ID to video; it is written on the UI thread and read from mediation calls.
     * ConcurrentHashMap rejects null keys, so isAdAvailable checks for a null slot ID before
     * looking it up. A later load for the same slot replaces the stored video.
     */
    private Map<String, AdRewardVideo> map = new ConcurrentHashMap<>();

    public APCustomRewardedVideo(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    @Override
    public void loadAd(AdData adData, Context context, RewardedVideoAdListener rewardedVideoAdListener) {
        Log.i(TAG, "loadAd: " + adData.getConfiguration());
        // With a context that is not an Activity, no video is created and the load is reported as
        // failed.
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(()-> {
                AdRewardVideo rewardVideo = new AdRewardVideo(ADDataHandler.getSlotID(adData), new RewardVideoListener() {
                    @Override
                    public void onRewardVideoLoadSuccess(AdRewardVideo adRewardVideo) {
                        rewardedVideoAdListener.onAdLoadSuccess();
                    }

                    @Override
                    public void onRewardVideoLoadFail(AdRewardVideo adRewardVideo, com.yyogfnu.sdk.core.others.Error error) {
                        // Network load failures map to NO_FILL. A null error gives code -1 and "no
                        // fill".
                        rewardedVideoAdListener.onAdLoadFailed(
                            AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                            error == null ? -1 : error.getCode(),
                            error == null ? "no fill" : error.getMsg()
                        );
                    }

                    @Override
                    public void onRewardVideoPresentSuccess(AdRewardVideo adRewardVideo) {
                        // A successful present fires opened, visible and started, in that order.
                        rewardedVideoAdListener.onAdOpened();
                        rewardedVideoAdListener.onAdVisible();
                        rewardedVideoAdListener.onAdStarted();
                    }

                    @Override
                    public void onRewardVideoPresentFail(AdRewardVideo adRewardVideo, com.yyogfnu.sdk.core.others.Error error) {
                        // This callback always reports code 5011, with the error's toString, or a
                        // fixed message when the error is null.
                        rewardedVideoAdListener.onAdShowFailed(
                            5011,
                            null == error ? "unknow error" : error.toString()
                        );
                    }

                    @Override
                    public void onRewardVideoClick(AdRewardVideo adRewardVideo) {
                        rewardedVideoAdListener.onAdClicked();
                    }

                    @Override
                    public void onRewardVideoDidPlayComplete(AdRewardVideo adRewardVideo) {
                        // The reward is tied to completed playback: ended is sent first, then
                        // rewarded. onRewardVideoDismiss sends only closed, so no reward comes
                        // from a dismissal.
                        rewardedVideoAdListener.onAdEnded();
                        rewardedVideoAdListener.onAdRewarded();
                    }

                    @Override
                    public void onRewardVideoDismiss(AdRewardVideo adRewardVideo) {
                        rewardedVideoAdListener.onAdClosed();
                    }
                });
                // The video enters the map only after load() has started on the UI thread. Until
                // this runnable runs, isAdAvailable returns false for the slot.
                rewardVideo.setMute(ADDataHandler.isMute(adData));
                rewardVideo.load();
                map.put(ADDataHandler.getSlotID(adData), rewardVideo);
            });
        } else {
            // Without an Activity the load fails synchronously as INTERNAL with code 5011.
            rewardedVideoAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 5011, "no activity found");
        }
    }
    
    @Override
    public void showAd(AdData adData, Activity currentResumedActivity, RewardedVideoAdListener rewardedVideoAdListener) {
        // Both show failures here use code 5011. A null Activity is caught before anything is
        // posted to the UI thread.
        if (isAdAvailable(adData)) {
            AdRewardVideo rewardVideo = map.get(ADDataHandler.getSlotID(adData));
            if (currentResumedActivity != null) {
                currentResumedActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardVideo.presentWithViewContainer(currentResumedActivity);
                    }
                });
            } else {
                rewardedVideoAdListener.onAdShowFailed(5011, "no resumed activity found");
            }
        } else {
            rewardedVideoAdListener.onAdShowFailed(5011, "ad is not ready");
        }
    }

    @Override
    public boolean isAdAvailable(AdData adData) {
        String slotId = ADDataHandler.getSlotID(adData);
        if (slotId != null && map.containsKey(slotId)) {
            // Availability is the network's own isReady on the stored video.
            return map.get(slotId).isReady();
        } else {
            return false;
        }
    }

    @Override
    public void destroyAd(AdData adData) {
        
    }
}
