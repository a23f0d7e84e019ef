// Stand-in for ironSource Ad Quality's init error (only named in the listener; the stand-in never fails).
package com.ironsource.adqualitysdk.sdk;

public final class ISAdQualityInitError {
    private ISAdQualityInitError() {
    }
}
