package ads

import ad.tracking.AdSlot
import app.elf.AppLog
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

class NativeLoadHandler : (AdSlot?) -> Boolean {
    override fun invoke(nativeSlots: AdSlot?): Boolean {
        if (nativeSlots != null) {
            // Success path
            BannerAdManager.activeAds.add(nativeSlots)
            nativeSlots.listener = NativeAdListener()
            nativeSlots.loader?.show()
        } else {
            // Failure path
            AppLog.error(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))

            val errorCode = when (BannerAdManager.initState) {
                SdkInitState.NONE    -> AdErrorCode.fromCode(10000017)
                SdkInitState.FAIL    -> {
                    // Dynamic: inject the actual fail reason into the message
                    val base = AdErrorCode.fromCode(10000018)
                    AdErrorCode(10000018, String.format(base.message, BannerAdManager.initFailReason))
                }
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(10000003)
            }

            AdManager.callback?.onNativeShowFail(errorCode.message)
            ThinkingTracker.trackIntEvent(errorCode.code, StringCipher.StringDecoder.decode("", ""), errorCode.message)
        }
        return true
    }
}
