package ads

import ad.tracking.AdListener
import com.example.ad_lib.sdk.enums.AdErrorCode

class InterstitialCallbackAdapter : AdListener {
    override fun onClosed(closed: Boolean) {
        AdManager.backCall?.onInterstitialClose()
    }

    override fun onShown() {
        AdManager.instance
        AdManager.backCall?.onInterstitialShow()
    }
    override fun onShowFailed(code: AdErrorCode) {
        AdManager.instance
        AdManager.backCall?.onInterstitialShowFail(code.message)
    }
}
