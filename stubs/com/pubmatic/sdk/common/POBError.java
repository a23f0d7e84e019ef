// Stand-in for PubMatic's POBError: a code and a message; the codes are the ones the adapter and the stand-ins use.
package com.pubmatic.sdk.common;

public class POBError {
    /** Bad request parameters (publisher id, profile id, ad unit id). */
    public static final int INVALID_REQUEST = 1001;
    public static final int NO_ADS_AVAILABLE = 1002;
    public static final int AD_NOT_READY = 2002;

    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
