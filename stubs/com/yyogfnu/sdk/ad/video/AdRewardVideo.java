// Stand-in for the com.yyogfnu network's AdRewardVideo: loads at once (a fill unless the slot id is empty); present reports success, play complete and dismiss.
package com.yyogfnu.sdk.ad.video;

import android.app.Activity;
import android.text.TextUtils;

import com.yyogfnu.sdk.ad.listener.RewardVideoListener;
import com.yyogfnu.sdk.core.others.Error;

public class AdRewardVideo {
    private final String slotId;
    private final RewardVideoListener listener;
    private boolean mute;
    private boolean ready;

    public AdRewardVideo(String slotId, RewardVideoListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void load() {
        if (TextUtils.isEmpty(slotId)) {
            listener.onRewardVideoLoadFail(this, new Error(0, "slot id is required"));
            return;
        }
        ready = true;
        listener.onRewardVideoLoadSuccess(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void presentWithViewContainer(Activity activity) {
        if (!ready) {
            listener.onRewardVideoPresentFail(this, new Error(0, "ad is not ready"));
            return;
        }
        ready = false;
        listener.onRewardVideoPresentSuccess(this);
        listener.onRewardVideoDidPlayComplete(this);
        listener.onRewardVideoDismiss(this);
    }
}
