package ads

import ad.tracking.AdListener
import com.example.ad_lib.sdk.enums.AdErrorCode

/** Forwards banner ad events to the SDK callback. */
class BannerCallbackAdapter : AdListener {
    override fun onClosed(closed: Boolean) {
        AdManager.backCall?.onBannerRemoved()
    }

    override fun onShown() {
        AdManager.instance
        AdManager.backCall?.onBannerShow()
    }

    override fun onShowFailed(code: AdErrorCode) {
        AdManager.instance
        AdManager.backCall?.onBannerShowFail(code.message)
    }
}
