// Stand-in for AdSurge's AdSurgeAdError: a code and a message (5 marks a failure at display time).
package com.adsurge.adn.ads;

public class AdSurgeAdError {
    private final int errorCode;
    private final String errorMsg;

    public AdSurgeAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
