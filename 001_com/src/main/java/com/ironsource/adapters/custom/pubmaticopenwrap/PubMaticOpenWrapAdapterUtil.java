package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.text.TextUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBImpression;

/**
 * Shared by the OpenWrap ad units: the GPID on the request, and the translation of OpenWrap error
 * codes into the codes and types reported to mediation.
 */
public class PubMaticOpenWrapAdapterUtil {

    /**
     * Sets the gpid from the ad data on the impression. An absent or empty gpid leaves it unset.
     */
    public static void setGpid(AdData adData, POBImpression impression) {
        String gpid = adData.getString("gpid");
        if (!TextUtils.isEmpty(gpid)) {
            impression.setGpid(gpid);
        }
    }

    /**
     * Bad parameters (1001) become 1002, the missing-parameters code the adapters report; every
     * other code becomes the internal error 1000.
     */
    public static int adapterErrorsCodeForPOBErrorCode(int errorCode) {
        return errorCode == POBError.INVALID_REQUEST ? 1002 : 1000;
    }

    /**
     * Only "no ads available" is a no fill; every other code is internal.
     */
    public static AdapterErrorType adapterErrorTypeForPOBErrorCode(int errorCode) {
        return errorCode == POBError.NO_ADS_AVAILABLE
                ? AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
                : AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL;
    }
}
