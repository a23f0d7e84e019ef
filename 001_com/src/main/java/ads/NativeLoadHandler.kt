/*
 * Acts on a native ad slot result and returns true either way. A present slot is added to
 * BannerAdManager.activeAds, given a NativeAdListener and shown. A null slot gets an error chosen
 * by SDK init state, which is reported to the callback and tracker. Unlike the interstitial
 * handler, this path dismisses no loading dialog and requests no new ads.
 */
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
            // With a null loader nothing is shown, yet the slot stays in activeAds and true is
            // returned.
            nativeSlots.loader?.show()
        } else {
            // Failure path
            AppLog.error(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))

            // Same mapping as for interstitials: NONE means not initialised, FAIL means init
            // failed, and SUCCESS means no ad is ready.
            val errorCode = when (BannerAdManager.initState) {
                SdkInitState.NONE    -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
                SdkInitState.FAIL    -> {
                    // Dynamic: inject the actual fail reason into the message
                    val base = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL)
                    // base.message serves as a format string. A template with one %s gets the
                    // stored initFailReason inserted there.
                    AdErrorCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL, String.format(base.message, BannerAdManager.initFailReason))
                }
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
            }

            AdManager.callback?.onNativeShowFail(errorCode.message)
            // The numeric error code is tracked together with its message.
            ThinkingTracker.trackIntEvent(errorCode.code, StringCipher.StringDecoder.decode("", ""), errorCode.message)
        }
        return true
    }
}
