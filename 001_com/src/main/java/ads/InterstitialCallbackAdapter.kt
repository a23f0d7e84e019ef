/*
 * Relays close, show and show-failure events to AdManager.callback's interstitial methods, doing
 * nothing while it is null.
 */
package ads

import ad.tracking.AdListener
import com.example.ad_lib.sdk.enums.AdErrorCode

class InterstitialCallbackAdapter : AdListener {
    override fun onClosed(closed: Boolean) {
        AdManager.callback?.onInterstitialClose()
    }

    override fun onShown() {
        AdManager.callback?.onInterstitialShow()
    }
    override fun onShowFailed(code: AdErrorCode) {
        AdManager.callback?.onInterstitialShowFail(code.message)
    }
}
