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
            rewardAdSlot.listener = RewardVideoListener()
            rewardAdSlot.loader?.show()
        } else {
            val errorCode = when (BannerAdManager.initState) {
                SdkInitState.NONE -> {
                    AdErrorCode.fromCode(10000017)
                }
                SdkInitState.FAIL -> {
                    val errMessage = String.format(
                        AdErrorCode.fromCode(10000018).message,
                        BannerAdManager.initFailReason
                    )
                    AdErrorCode(10000018, errMessage)
                }
                SdkInitState.SUCCESS -> {
                    AdErrorCode.fromCode(10000003)
                }
            }
            AdManager.callback?.onRewardVideoShowFail(errorCode.message)
            ThinkingTracker.trackIntEvent(errorCode.code, "", errorCode.message)
            AdManager.postAdConfigSync()
            
            AdCacheManager.requestAds("")
        }
        return true
    }
}
