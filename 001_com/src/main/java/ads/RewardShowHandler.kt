/*
 * Shows a loaded rewarded-video slot with a RewardVideoListener attached. When the slot is null,
 * it reports a failure chosen from BannerAdManager.initState, dismisses the loading dialog and
 * requests more ads. invoke returns true in both branches.
 */
package ads

import ad.tracking.AdSlot
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

/** 奖励视频展示处理。 */
class RewardShowHandler : Function1<AdSlot?, Boolean> {

    override fun invoke(loadedRewardAdSlot: AdSlot?): Boolean {
        val rewardAdSlot = loadedRewardAdSlot
        
        if (rewardAdSlot != null) {
            // The listener is set before show so that callbacks raised by show reach it.
            rewardAdSlot.listener = RewardVideoListener()
            rewardAdSlot.loader?.show()
        } else {
            // Same state-to-error mapping as the banner path: NONE means not initialised, FAIL
            // carries initFailReason, and SUCCESS means no ad is ready.
            val errorCode = when (BannerAdManager.initState) {
                SdkInitState.NONE -> {
                    AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
                }
                SdkInitState.FAIL -> {
                    val errMessage = String.format(
                        AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL).message,
                        BannerAdManager.initFailReason
                    )
                    AdErrorCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL, errMessage)
                }
                SdkInitState.SUCCESS -> {
                    AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
                }
            }
            AdManager.callback?.onRewardVideoShowFail(errorCode.message)
            ThinkingTracker.trackIntEvent(errorCode.code, "", errorCode.message)
            // The loading dialog is closed on failure so the caller is not left waiting.
            AdManager.postDismissLoadingDialog()
            
            // A refill request is made so that a later call may find a loaded slot.
            AdCacheManager.requestAds("")
        }
        return true
    }
}
