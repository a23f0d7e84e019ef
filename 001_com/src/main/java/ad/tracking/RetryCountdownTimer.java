package ad.tracking;

import android.os.CountDownTimer;

import app.elf.AppLog;
import cipher.StringDecoder;

public final class RetryCountdownTimer extends CountDownTimer {
    public final BaseAdLoader owner;

    public RetryCountdownTimer(BaseAdLoader baseAdLoader, long timeoutMillis) {
        super(timeoutMillis, 1000);
        this.owner = baseAdLoader;
    }

    // Marks the loader as failed if it is still loading when the time runs out
    @Override
    public void onFinish() {
        if (owner.state == AdState.LOADING) {
            AppLog.debug(AppLog.TAG, owner.getAdUnitId() + StringDecoder.decode(
                "",
                ""));
            owner.setState(AdState.FAILED);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
