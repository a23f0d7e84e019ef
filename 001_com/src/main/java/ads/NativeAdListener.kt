package ads

import ads.AdCallback
import com.example.ad_lib.sdk.enums.AdErrorCode

// The native show callbacks are the AdListener roles
typealias AdCallback = ad.tracking.AdListener

class NativeAdListener : AdCallback {
    override fun onShowFailed(code: AdErrorCode) { AdManager.callback?.onNativeShowFail(code.message) }

    override fun onClosed(isAutoClose: Boolean) { AdManager.callback?.onNativeRemoved() }

    override fun onShown() { AdManager.callback?.onNativeShow() }
}
