/*
 * Forwards native ad show-failure, close and shown events to AdManager.callback. Only the message
 * is passed on failure, and the auto-close flag is ignored.
 */
package ads

import ad.tracking.AdListener
import com.example.ad_lib.sdk.enums.AdErrorCode

class NativeAdListener : AdListener {
    override fun onShowFailed(code: AdErrorCode) { AdManager.callback?.onNativeShowFail(code.message) }

    override fun onClosed(isAutoClose: Boolean) { AdManager.callback?.onNativeRemoved() }

    override fun onShown() { AdManager.callback?.onNativeShow() }
}
