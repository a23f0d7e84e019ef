/*
 * Helpers shared by the interstitial and rewarded adapters: they turn ad SDK errors into mediation
 * error types, resolve the app key from ad data with a manifest fallback, and build the JSON
 * payload sent with each adapter event report.
 */
package com.ironsource.adapters.custom.maticoo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.zmaticoo.sdk.flow.model.ComponentError;

import org.json.JSONObject;

public class AdUtils {
    public static AdapterErrorType getErrorType(ComponentError error) {
        // Only error code 20105 maps to no-fill; a null error or any other code is reported as an
        // internal error.
        if (error != null && error.getErrorCode() == 20105) {
            return AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL;
        } else {
            return AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
        }
    }

    public static String getAppKey(Context context, AdData data) {
        // data must be non-null; a missing or empty "app_key" falls back to the manifest
        // meta-data, so the result can still be null.
        String appKey = data.getString("app_key");
        if (TextUtils.isEmpty(appKey)){
            appKey = retrieveAppKeyFromMetadata(context);
        }
        return appKey;
    }

    /**
     * retrieve the AppKey from metadata
     *
     * @param context
     * @return AppKey
     */
    private static String retrieveAppKeyFromMetadata(Context context) {
        // Returns null when the package lookup fails or the application has no meta-data bundle.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString("maticoo_app_key");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }


    public static String getAdTypeDes(int adType, String placementId) {
        return getAdTypeDes(adType, placementId, null);
    }

    public static String getAdTypeDes(int adType, String placementId, String des) {
        // For adType 2, placement "p1" and an empty des, the object holds only placementId, adType
        // and source; a non-empty des adds "msg"; any exception yields an empty string.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("placementId",placementId);
            jsonObject.put("adType",adType);
            jsonObject.put("source","ironsource");
            if (!TextUtils.isEmpty(des)){
                jsonObject.put("msg", des);
            }
            return jsonObject.toString();
        }catch (Exception e){
        }
        return "";
    }
}
