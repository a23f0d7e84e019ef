/*
 * Acts on the result of an interstitial slot lookup and returns true either way. A present slot
 * gets an InterstitialCallbackAdapter and is shown. A null slot becomes an error chosen from
 * BannerAdManager.initState, which is reported to the app callback and tracker. The loading dialog
 * is then dismissed and a new ad request is made.
 */
package ads

import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState
import app.elf.ThinkingTracker
import ad.tracking.AdSlot

class InterstitialShowHandler : (AdSlot?) -> Boolean {
    override fun invoke(slot: AdSlot?): Boolean {
        if (slot != null) {
            // The listener is set before show, so events raised by show reach the adapter.
            slot.listener = InterstitialCallbackAdapter()
            slot.loader?.show()
        } else {
            // Covers all three states. NONE means the SDK is not initialised, FAIL fills
            // initFailReason into the message template, and SUCCESS means no ad is ready.
            val errorCode = when (BannerAdManager.initState) {
                SdkInitState.NONE    -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
                SdkInitState.FAIL    -> {
                    val base = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL)
                    AdErrorCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL, String.format(base.message, BannerAdManager.initFailReason))
                }
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
            }
            AdManager.callback?.onInterstitialShowFail(errorCode.message)
            ThinkingTracker.trackIntEvent(errorCode.code, StringCipher.StringDecoder.decode("", ""), errorCode.message)
            AdManager.postDismissLoadingDialog()
            // After a failure, fresh ads are requested so a later show may find one.
            AdCacheManager.requestAds(StringCipher.StringDecoder.decode("", ""))
        }
        return true
    }
}
