/*
 * Three AdListener events map to banner methods on AdManager.callback; while it is null they are
 * dropped.
 */
package ads

import ad.tracking.AdListener
import com.example.ad_lib.sdk.enums.AdErrorCode

/** Forwards banner ad events to the SDK callback. */
class BannerCallbackAdapter : AdListener {
    /**
     * The closed flag is ignored.
     */
    override fun onClosed(closed: Boolean) {
        AdManager.callback?.onBannerRemoved()
    }

    override fun onShown() {
        AdManager.callback?.onBannerShow()
    }

    override fun onShowFailed(code: AdErrorCode) {
        AdManager.callback?.onBannerShowFail(code.message)
    }
}
