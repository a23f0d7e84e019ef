package ads

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState
import app.elf.ThinkingTracker
import ad.tracking.AdSlot

class InterstitialShowHandler : (AdSlot?) -> Boolean {
    override fun invoke(slot: AdSlot?): Boolean {
        if (slot != null) {
            slot.listener = InterstitialCallbackAdapter()
            slot.loader?.show()
        } else {
            val errorCode = when (BannerAdManager.initState) {
                SdkInitState.NONE    -> AdErrorCode.fromCode(10000017)
                SdkInitState.FAIL    -> {
                    val cached = AdErrorCode.fromCode(10000018)
                    AdErrorCode(10000018, String.format(cached.message, BannerAdManager.initFailReason))
                }
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(10000003)
            }
            AdManager.callback?.onInterstitialShowFail(errorCode.message)
            ThinkingTracker.trackIntEvent(errorCode.code, StringCipher.StringDecoder.decode("", ""), errorCode.message)
            AdManager.postAdConfigSync()
            AdCacheManager.requestAds(StringCipher.StringDecoder.decode("", ""))
        }
        return true
    }
}
