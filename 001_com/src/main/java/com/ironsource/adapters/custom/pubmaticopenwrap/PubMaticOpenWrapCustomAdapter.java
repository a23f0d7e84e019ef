/*
 * Initializes the OpenWrap SDK for the mediation SDK from the network's AdData and reports the
 * result through a NetworkInitializationListener. init first requires a store URL, which it writes
 * into the SDK's shared application info. It then builds an SDK config only when both a publisher
 * id and a numeric profile id are present. Paths that start no SDK initialization report to the
 * listener directly. Failures all go through logInitFailure.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.OpenWrapSDKConfig;
import com.pubmatic.sdk.common.OpenWrapSDKInitializer;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

public class PubMaticOpenWrapCustomAdapter extends BaseAdapter {
    private static final String VERSION = "3.0.0";

    private static final String TAG = PubMaticOpenWrapCustomAdapter.class.getSimpleName();

    /**
     * Logs a warning and passes the error text on with the fixed code 1002. A null listener gets
     * only the log line.
     */
    public final void logInitFailure(NetworkInitializationListener listener, String error) {
        Log.w(TAG, "Failed to initialize PubMatic's network adapter due to error: " + error);
        if (listener != null) {
            listener.onInitFailed(1002, error);
        }
    }

    @Override
    public String getAdapterVersion() {
        Log.d(TAG, "Network adapter version: " + VERSION);
        return VERSION;
    }

    @Override
    public String getNetworkSDKVersion() {
        // Queried from the SDK on every call and not cached.
        String sdkVersion = OpenWrapSDK.getVersion();
        Log.d(TAG, "Network SDK version: " + sdkVersion);
        return sdkVersion;
    }

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener listener) {
        // Stays null on the success paths. Only the two missing-input branches set it before
        // falling through to the shared failure report at the end.
        String errorMessage = null;
        if (adData != null) {
            String storeUrl = adData.getString("store_url");
            if (storeUrl != null) {
                // Reuses the application info already held by the SDK when there is one, so its
                // other fields are kept and only the store URL is replaced.
                POBApplicationInfo info = OpenWrapSDK.getApplicationInfo();
                if (info == null) {
                    info = new POBApplicationInfo();
                }

                // A string that java.net.URL cannot parse, e.g. one with no scheme such as
                // "example.com", fails init here with the parser's message, and SDK setup is
                // skipped.
                try {
                    info.setStoreURL(new URL(storeUrl));
                } catch (MalformedURLException e) {
                    logInitFailure(listener, e.getLocalizedMessage());
                    return;
                }

                // Written back before the ids are checked, so the store URL is applied even when
                // SDK initialization is skipped below.
                OpenWrapSDK.setApplicationInfo(info);

                String publisherId = adData.getString("publisher_id");

                // -1 means no usable profile id. A missing, non-numeric or wrongly typed value
                // leaves it at -1: "abc" gives -1 and "1234" gives 1234. A configured "-1" counts
                // the same as a missing one.
                int profileId = -1;
                try {
                    String profileIdStr = adData.getString("profile_id");
                    profileId = Integer.parseInt(profileIdStr);
                } catch (NumberFormatException | NullPointerException | ClassCastException ignore) {
                }

                // Without both ids the SDK is not initialized, but the else branch still reports
                // success.
                if (publisherId != null && profileId != -1) {
                    OpenWrapSDKConfig sdkConfig =
                            new OpenWrapSDKConfig.Builder(
                                    publisherId,
                                    Collections.singletonList(profileId)
                            ).build();

                    // The result arrives later through the SDK listener, and init returns before
                    // either callback fires.
                    OpenWrapSDK.initialize(context, sdkConfig, new OpenWrapSDKInitializer.Listener() {
                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                listener.onInitSuccess();
                            }
                        }

                        @Override
                        public void onFailure(POBError error) {
                            if (listener != null) {
                                // An SDK initialization failure is still reported as success.
                                listener.onInitSuccess();
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onInitSuccess();
                }

                // Returning here keeps the started or already-successful path from reaching
                // logInitFailure below.
                return;
            } else {
                errorMessage = "Missing play store url.";
            }
        } else {
            errorMessage = "Missing adData. Please review the IronSource setup.";
        }

        // Reached only with one of the two messages set above.
        logInitFailure(listener, errorMessage);
    }
}
