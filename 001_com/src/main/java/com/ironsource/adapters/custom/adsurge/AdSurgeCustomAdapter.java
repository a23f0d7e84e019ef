/*
 * Initializes the ad SDK once per process and reports the outcome to the mediation layer's init
 * listener. setNetworkData stores the network's JSON settings in a static field. init later reads
 * that field to push consent, do-not-sell and child-directed flags into the SDK's privacy
 * configuration before starting it, so those flags apply only if setNetworkData ran first. init
 * guards entry with a static AtomicBoolean and chooses between two SDK entry points by probing for
 * a config class through reflection. It then routes the SDK's start callback to the listener, and
 * each failure path clears the flag so a later init can retry.
 */
package com.ironsource.adapters.custom.adsurge;

import android.content.Context;
import android.util.Log;

import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.AdSurgePrivacyConfiguration;
import com.adsurge.adn.managers.AdSurgeAdSdk;
import com.adsurge.adn.managers.OnStartListener;
import com.ironsource.mediationsdk.AdapterNetworkData;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdSurgeCustomAdapter extends LevelPlayBaseAdapter {

    private static final String TAG = "AdSurgeCustomAdapter";
    /**
     * Becomes true on the first init call, before the app id is checked and before the SDK reports
     * back, and false again when that init fails. While it is true, later calls take the success
     * branch without reaching the SDK.
     */
    private static final AtomicBoolean mInitialized = new AtomicBoolean();
    private static final String ADAPTER_PATCH_VERSION = "0";

    private static final String ADAPTER_VERSION = AdSurgeAdSdk.getSdkVersion() + "." + ADAPTER_PATCH_VERSION;

    /**
     * Static, so it is shared by every adapter instance and replaced on each setNetworkData call;
     * it stays null until the first call, and configurePrivacySettings then skips all privacy
     * setup.
     */
    private static JSONObject sNetworkData;

    /**
     * Keys looked up in sNetworkData; each is optional and handled on its own.
     */
    private static final String KEY_HAS_USER_CONSENT = "has_user_consent";
    private static final String KEY_DO_NOT_SELL = "do_not_sell";
    private static final String KEY_IS_CHILD_DIRECTED = "is_child_directed";

    // Reflection support for SDK version compatibility
    private static final String CLASS_AdSurge_AD_SDK_INIT_CONFIG =
            "com.adsurge.adn.managers.AdSurgeAdSdkInitConfig";
    /**
     * Nested classes need their binary name with '$' for Class.forName to find them.
     */
    private static final String CLASS_AdSurge_AD_SDK_INIT_CONFIG_BUILDER =
            "com.adsurge.adn.managers.AdSurgeAdSdkInitConfig$Builder";

    @Override
    public void setNetworkData(AdapterNetworkData data) {
        Log.i(TAG, "setNetworkData: " + data.allData());
        // Keeps the settings JSON for the next init; a later call overwrites it.
        sNetworkData = data.allData();
    }

    @Override
    public void init(AdData adData, Context context, NetworkInitializationListener listener) {
        Log.i(TAG, "init");

        // Only the caller whose compareAndSet flips false to true runs the real initialization, so
        // concurrent callers cannot start the SDK twice.
        if (mInitialized.compareAndSet(false, true)) {
            String appId = AdapterUtils.getAppId(adData);
            if (AdapterUtils.isInvalidParameter(appId)) {
                Log.e(TAG, "app_id is null or empty");
                // The flag is cleared before reporting so that a later init with a usable app id
                // can try again; 1002 is the same code the banner and interstitial use for a
                // missing ad unit id.
                mInitialized.set(false);
                if (listener != null) {
                    listener.onInitFailed(1002, "app_id is required");
                }
                return;
            }
            // Privacy flags are pushed before the SDK is initialized or started, so they are in
            // place when it starts.
            configurePrivacySettings();
            initializeSDK(context, appId, listener);
        } else {
            Log.i(TAG, "SDK already initialized, skipping re-initialization");
            if (listener != null) {
                // Success is reported synchronously, even if the first init is still waiting for
                // the SDK's start callback.
                listener.onInitSuccess();
            }
        }
    }

    private void initializeSDK(Context context, String appId, NetworkInitializationListener listener) {
        try {
            AdSurgeAdSdk adSurgeSDK = AdSurgeAdSdk.getInstance();
            Class<?> adSurgeSDKClass = adSurgeSDK.getClass();

            // The SDK flavour is chosen purely by whether AdSurgeAdSdkInitConfig is on the
            // classpath; when it is found, the builder path with init(config, listener) is used,
            // otherwise init(context, appId) followed by start(listener).
            boolean isNewSDK = false;
            try {
                Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG);
                isNewSDK = true;
                Log.i(TAG, "Detected SDK version: 1.4.0+ (has AdSurgeAdSdkInitConfig)");
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "Detected SDK version: < 1.4.0 (no AdSurgeAdSdkInitConfig)");
            }

            // One callback object serves either path; the label only tags its log lines.
            OnStartListener onStartListener = createStartListener(listener, isNewSDK ? "SDK 1.4.0+" : "SDK < 1.4.0");

            if (isNewSDK) {
                initWithV140PlusAPI(adSurgeSDK, context, appId, onStartListener);
            } else {
                initWithPreV140API(adSurgeSDK, adSurgeSDKClass, context, appId, onStartListener);
            }

        } catch (Exception e) {
            // Reflection errors (missing method, missing constructor, or an SDK exception wrapped
            // in InvocationTargetException) all land here and are reported with code 1000 and the
            // exception's own message.
            Log.e(TAG, "SDK initialization failed: " + e.getMessage(), e);
            mInitialized.set(false);
            if (listener != null) {
                listener.onInitFailed(1000, e.getMessage());
            }
        }
    }

    // Initialize with SDK < 1.4.0 using reflection.
    private void initWithPreV140API(AdSurgeAdSdk sdk, Class<?> sdkClass, Context context,
                                    String appId, OnStartListener listener) throws Exception {
        // Lookups need exact public signatures; if one is absent, getMethod throws
        // NoSuchMethodException, which initializeSDK turns into onInitFailed.
        Log.i(TAG, "Initializing with SDK < 1.4.0 API");

        Method initMethod = sdkClass.getMethod("init", Context.class, String.class);
        // init must run before start, since start is what later fires the OnStartListener
        // callbacks.
        initMethod.invoke(sdk, context, appId);

        Method startMethod = sdkClass.getMethod("start", OnStartListener.class);
        startMethod.invoke(sdk, listener);
    }

    // Initialize with SDK 1.4.0+ using full reflection.
    private void initWithV140PlusAPI(AdSurgeAdSdk sdk, Context context, String appId,
                                     OnStartListener listener) throws Exception {
        Log.i(TAG, "Initializing with SDK 1.4.0+ API (using full reflection)");

        // Needed only as the parameter type when looking up init(config, listener) below.
        Class<?> initConfigClass = Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG);

        // Create InitConfig using Builder pattern via reflection
        Class<?> builderClass = Class.forName(CLASS_AdSurge_AD_SDK_INIT_CONFIG_BUILDER);
        // Requires a public no-argument constructor on the builder.
        Object builderInstance = builderClass.getDeclaredConstructor().newInstance();

        // Set context
        Method setContextMethod = builderClass.getMethod("setContext", Context.class);
        Object builderWithContext = setContextMethod.invoke(builderInstance, context);

        // Set appId
        Method setAppIdMethod = builderClass.getMethod("setAppId", String.class);
        // Each setter's return value becomes the receiver of the next call, so the chain works
        // whether setters return the same builder or a new one.
        Object builderWithAppId = setAppIdMethod.invoke(builderWithContext, appId);

        // Build config
        Method buildMethod = builderClass.getMethod("build");
        Object config = buildMethod.invoke(builderWithAppId);

        // Call init(config, listener)
        Method initMethod = sdk.getClass().getMethod("init", initConfigClass, OnStartListener.class);
        // The SDK answers through the OnStartListener, so success or failure arrives later, not
        // from this call.
        initMethod.invoke(sdk, config, listener);
    }

    // Create OnStartListener for initialization callback.
    private OnStartListener createStartListener(NetworkInitializationListener listener, String sdkType) {
        // Maps the SDK's start result onto the mediation listener; the SDK's own error code is
        // only logged, and the listener always receives 1000 with the SDK's message.
        return new OnStartListener() {
            @Override
            public void onStartComplete() {
                Log.i(TAG, "AdSurge SDK initialized successfully (" + sdkType + ")");
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onStartFailed(AdSurgeAdError adSurgeAdError) {
                Log.e(TAG, "AdSurge SDK initialization failed (" + sdkType + ") | " +
                        "Error code: " + adSurgeAdError.getErrorCode() + " | " +
                        "Error message: " + adSurgeAdError.getErrorMsg());
                // Clearing the flag lets the next init call attempt a fresh start instead of
                // taking the success branch.
                mInitialized.set(false);
                if (listener != null) {
                    listener.onInitFailed(1000, adSurgeAdError.getErrorMsg());
                }
            }
        };
    }

    /**
     * Each key is applied only when present, so a missing key leaves the SDK's own setting
     * untouched. Values are read with optString, which turns JSON booleans into text, and then
     * converted by AdapterUtils.parseBoolean.
     */
    private void configurePrivacySettings() {
        if (sNetworkData == null) {
            Log.w(TAG, "Network data not available, using default privacy settings");
            return;
        }

        try {
            Log.i(TAG, "=== Configuring Privacy Settings ===");
            Log.i(TAG, "Network Data: " + sNetworkData.toString());

            // GDPR - User Consent
            if (sNetworkData.has(KEY_HAS_USER_CONSENT)) {
                String rawValue = sNetworkData.optString(KEY_HAS_USER_CONSENT);
                boolean hasUserConsent = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "GDPR - User Consent:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + hasUserConsent);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setUserConsent(" + hasUserConsent + ")");
                AdSurgePrivacyConfiguration.setUserConsent(hasUserConsent);
                Log.i(TAG, "  ✓ Successfully set user consent to AdSurge SDK");
            } else {
                Log.w(TAG, "GDPR - User Consent: Key 'has_user_consent' not found in network data");
            }

            // CCPA - Do Not Sell
            if (sNetworkData.has(KEY_DO_NOT_SELL)) {
                String rawValue = sNetworkData.optString(KEY_DO_NOT_SELL);
                boolean doNotSell = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "CCPA - Do Not Sell:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + doNotSell);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setDoNotSell(" + doNotSell + ")");
                AdSurgePrivacyConfiguration.setDoNotSell(doNotSell);
                Log.i(TAG, "  ✓ Successfully set do not sell to AdSurge SDK");
            } else {
                Log.w(TAG, "CCPA - Do Not Sell: Key 'do_not_sell' not found in network data");
            }

            // COPPA - Is Child Directed
            if (sNetworkData.has(KEY_IS_CHILD_DIRECTED)) {
                String rawValue = sNetworkData.optString(KEY_IS_CHILD_DIRECTED);
                boolean isChildDirected = AdapterUtils.parseBoolean(rawValue);
                Log.i(TAG, "COPPA - Child Directed:");
                Log.i(TAG, "  Raw value from network data: '" + rawValue + "'");
                Log.i(TAG, "  Parsed boolean value: " + isChildDirected);
                Log.i(TAG, "  Calling AdSurgePrivacyConfiguration.setAgeRestrictedUser(" + isChildDirected + ")");
                AdSurgePrivacyConfiguration.setAgeRestrictedUser(isChildDirected);
                Log.i(TAG, "  ✓ Successfully set age restricted user to AdSurge SDK");
            } else {
                Log.w(TAG, "COPPA - Child Directed: Key 'is_child_directed' not found in network data");
            }

            Log.i(TAG, "=== Privacy Configuration Complete ===");

        } catch (Exception e) {
            Log.e(TAG, "Failed to configure privacy settings: " + e.getMessage(), e);
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return AdSurgeAdSdk.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Differs from getNetworkSDKVersion only by the appended patch suffix.
        return ADAPTER_VERSION;
    }

}
