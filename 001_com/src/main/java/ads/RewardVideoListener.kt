/*
 * Turns AdListener events into AdManager's reward-video callbacks. Each event first posts the
 * loading-dialog dismissal and then calls the matching callback when one is set. On close, a true
 * flag reports onRewardVideoFinish and a false flag reports onRewardVideoClose.
 */
package ads

import ad.tracking.AdListener
import com.example.ad_lib.sdk.enums.AdErrorCode

/**
 * 奖励视频播放回调适配器。
 */
class RewardVideoListener : AdListener {

    override fun onShown() {
        AdManager.postDismissLoadingDialog()
        AdManager.callback?.onRewardVideoShow()
    }

    override fun onShowFailed(errorCode: AdErrorCode) {
        AdManager.postDismissLoadingDialog()
        AdManager.callback?.onRewardVideoShowFail(errorCode.message)
    }

    override fun onClosed(isRewardedVerify: Boolean) {
        AdManager.postDismissLoadingDialog()
        if (isRewardedVerify) {
            AdManager.callback?.onRewardVideoFinish()
        } else {
            AdManager.callback?.onRewardVideoClose()
        }
    }
}
