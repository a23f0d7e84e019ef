package ads

import ad.tracking.AdListener
import com.example.ad_lib.sdk.enums.AdErrorCode

/**
 * 奖励视频播放回调适配器。
 */
class RewardVideoListener : AdListener {

    override fun onShown() {
        AdManager.postAdConfigSync()
        AdManager.callback?.onRewardVideoShow()
    }

    override fun onShowFailed(errorCode: AdErrorCode) {
        AdManager.postAdConfigSync()
        AdManager.callback?.onRewardVideoShowFail(errorCode.message)
    }

    override fun onClosed(isRewardedVerify: Boolean) {
        AdManager.postAdConfigSync()
        if (isRewardedVerify) {
            AdManager.callback?.onRewardVideoFinish()
        } else {
            AdManager.callback?.onRewardVideoClose()
        }
    }
}
