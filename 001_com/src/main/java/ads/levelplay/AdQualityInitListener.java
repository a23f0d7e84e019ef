/*
 * Listens for the ironSource Ad Quality SDK's initialization result: success writes one debug line
 * through AppLog, while a failure, with its error and message, is ignored.
 */
package ads.levelplay;

import app.elf.AppLog;
import cipher.StringDecoder;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

public final class AdQualityInitListener implements ISAdQualityInitListener {
    public AdQualityInitListener() {
    }

    @Override
    public final void adQualitySdkInitFailed(ISAdQualityInitError iSAdQualityInitError, String str) {
    }

    @Override
    public final void adQualitySdkInitSuccess() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode(
                        "",
                        ""));
    }
}
