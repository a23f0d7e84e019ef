package com.ironsource.adapters.custom.maticoo;

import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.zmaticoo.sdk.base.common.ZMaticooAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Mediation entry point for the Maticoo network. It starts the SDK with the app key from the ad
 * data, or from the manifest meta-data when the ad data has none, and reports the SDK's result.
 */
public class MaticooCustomAdapter extends BaseAdapter {
    private static final String TAG = "IronsourceAdapter";
    private static final String ADAPTER_VERSION = "1.0.0";

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener listener) {
        String appKey = AdUtils.getAppKey(context, adData);
        Log.d(TAG, "[IronSource_Init] init, appKey = " + appKey);
        ZMaticooAds.init(context, appKey, new ZMaticooAds.InitCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onError(ComponentError error) {
                Log.d(TAG, "[IronSource_Init] init failed, error = " + error);
                if (listener != null) {
                    listener.onInitFailed(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }

    @Override
    public String getNetworkSDKVersion() {
        return ZMaticooAds.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }
}
