// Stand-in for LevelPlay's BaseRewardedVideo: an adapter's rewarded ad unit, created by the host by class name.
package com.ironsource.mediationsdk.adunit.adapter;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;

/**
 * Like BaseInterstitial here: the constructor keeps nothing from NetworkSettings; listeners are
 * RewardedVideoAdListener.
 */
public abstract class BaseRewardedVideo<Adapter extends BaseAdapter> {
    public BaseRewardedVideo(NetworkSettings networkSettings) {
    }

    public abstract void loadAd(AdData adData, Context context, RewardedVideoAdListener listener);

    public abstract void showAd(AdData adData, Activity activity, RewardedVideoAdListener listener);

    public abstract boolean isAdAvailable(AdData adData);

    public abstract void destroyAd(AdData adData);
}
