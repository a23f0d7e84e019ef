/*
 * Handles the config-load result once per callback instance. It forwards the success flag and the
 * online config to AdManager.callback. On the first such call app-wide, it starts the consent
 * request on the current activity, which chains into ConsentCheckCallback.
 */
package ads

import app.billing.SdkUtils
import app.dialog.ConsentHelper
import app.elf.AppLog
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref

class BmsConfigCallback(
    private val invokedOnce: Ref.BooleanRef
) : WCallback<Any?> {

    override fun onCall(value: Any?) {
        // The cast comes before the once-guard, so a null or non-Boolean value throws even on
        // repeat calls.
        val isSuccess = value as Boolean
        if (invokedOnce.element) return
        invokedOnce.element = true
        AdManager.callback?.onBMSConfigCallBack(isSuccess, SdkUtils.onlineConfig)
        // adjustFlag is shared state, so the consent step runs once across all instances of this
        // callback unless something resets it.
        if (!AdManager.adjustFlag) {
            AdManager.adjustFlag = true
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))

            val consentInvokedOnce = Ref.BooleanRef()
            // If the activity reference has been cleared, consent is skipped but adjustFlag stays
            // set, so this path won't retry it.
            AdManager.activityRef.get()?.let {
                ConsentHelper.requestConsent(it, ConsentCheckCallback(consentInvokedOnce, it))
            }
        }
    }
}
