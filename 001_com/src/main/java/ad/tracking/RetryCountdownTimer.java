package ad.tracking;

import android.os.CountDownTimer;

import app.elf.AppLog;
import cipher.StringDecoder;

public final class RetryCountdownTimer extends CountDownTimer {
    public final BaseAdLoader owner;

    public RetryCountdownTimer(BaseAdLoader baseAdLoader, long j) {
        super(j, 1000);
        this.owner = baseAdLoader;
    }

    // Marks the loader as failed if it is still loading when the time runs out
    @Override
    public void onFinish() {
        if (owner.adState == AdState.LOADING) {
            AppLog.debug(AppLog.INSTANCE, owner.getAdUnitId() + StringDecoder.decode(
                "",
                ""));
            owner.setAdState(AdState.FAILED);
        }
    }

    @Override
    public void onTick(long j) {
    }
}
