/*
 * Initializes the ad network SDK for ironSource mediation and reports its version data. init reads
 * the app ID from the ad data, passes it to SDK.init and relays the SDK's asynchronous success or
 * failure to the mediation listener; the banner, interstitial and rewarded classes in this package
 * are typed on this adapter.
 */
package com.ironsource.adapters.custom.ap;

import android.content.Context;
import android.util.Log;

import com.ironsource.adapters.custom.ap.utils.ADDataHandler;
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.yyogfnu.sdk.core.SDK;
import com.yyogfnu.sdk.core.SDKListener;

public class APCustomAdapter extends BaseAdapter{
    private static final String TAG = "APCustomAdapter";
    
    private static final String ADAPTER_VERSION = "1.2";
    
    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener networkInitializationListener) {
        Log.i(TAG, "init: " + adData.getConfiguration());
        String appID = ADDataHandler.getAppID(adData);
        Log.i(TAG, "init with appID: " + appID);
        // The SDK's own init result is reported to mediation.
        SDK.init(context, appID, new SDKListener() {
            @Override
            public void onSDKInitializeFail(com.yyogfnu.sdk.core.others.Error error) {
                // A null error is still reported as an init failure, with code -1 and "unknown
                // error", so the failure is never dropped.
                networkInitializationListener.onInitFailed(error != null ? error.getCode() : -1,
                    error != null ? error.getMsg() : "unknown error");
            }

            @Override
            public void onSDKInitializeSuccess() {
                networkInitializationListener.onInitSuccess();
            }
        });
    }

    @Override
    public String getNetworkSDKVersion() {
        // This version comes from the SDK at runtime, while ADAPTER_VERSION is a fixed string.
        return SDK.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    public void setAdapterDebug(boolean b) {
        
    }
}
