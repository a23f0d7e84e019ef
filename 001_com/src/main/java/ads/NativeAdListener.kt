package ads

import ads.AdCallback
import com.example.ad_lib.sdk.enums.AdErrorCode

class NativeAdListener : AdCallback {
    override fun onAdShowFail(code: AdErrorCode) { AdManager.callback?.onNativeShowFail(code.message) }

    override fun onAdRemoved(isAutoClose: Boolean) { AdManager.callback?.onNativeRemoved() }

    override fun onAdShown() { AdManager.callback?.onNativeShow() }
}
