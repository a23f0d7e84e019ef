// Stand-in for the com.yyogfnu network's AdInterstitial: loads at once (a fill unless the slot id is empty); present reports success and dismiss.
package com.yyogfnu.sdk.ad.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.yyogfnu.sdk.ad.listener.InterstitialListener;
import com.yyogfnu.sdk.core.others.Error;

public class AdInterstitial {
    private final String slotId;
    private final InterstitialListener listener;
    private boolean mute;
    private boolean ready;

    public AdInterstitial(String slotId, InterstitialListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void load() {
        if (TextUtils.isEmpty(slotId)) {
            listener.onInterstitialLoadFail(this, new Error(0, "slot id is required"));
            return;
        }
        ready = true;
        listener.onInterstitialLoadSuccess(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void presentWithActivity(Activity activity) {
        if (!ready) {
            listener.onInterstitialPresentFail(this, new Error(0, "ad is not ready"));
            return;
        }
        ready = false;
        listener.onInterstitialPresentSuccess(this);
        listener.onInterstitialDismiss(this);
    }
}
