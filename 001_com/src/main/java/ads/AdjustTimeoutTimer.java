/*
 * Gives attribution 16 seconds, then reports through AdManager's shared callback whether it
 * arrived, and clears AdManager's pending flag; the ticks do nothing.
 */
package ads;

import android.os.CountDownTimer;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

public final class AdjustTimeoutTimer extends CountDownTimer {
    public AdjustTimeoutTimer() {
        super(16_000, 1_000);
    }

    @Override
    public final void onFinish() {
        // Null attribution reports false and any other value reports true; with no callback
        // registered nothing is reported, yet the pending flag below is still cleared.
        if (AdManager.attribution == null) {
            WCommercialSDKCallBack wCommercialSDKCallBack = AdManager.callback;
            if (wCommercialSDKCallBack != null) {
                wCommercialSDKCallBack.onAdjustCallBack(false);
            }
        } else {
            WCommercialSDKCallBack wCommercialSDKCallBack = AdManager.callback;
            if (wCommercialSDKCallBack != null) {
                wCommercialSDKCallBack.onAdjustCallBack(true);
            }
        }
        AdManager.attributionPending = false;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
