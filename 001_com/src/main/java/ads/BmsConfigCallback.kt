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
        val secondStepVal = value as Boolean
        if (invokedOnce.element) return
        invokedOnce.element = true
        AdManager.callback?.onBMSConfigCallBack(secondStepVal, SdkUtils.appName)
        if (!AdManager.adjustFlag) {
            AdManager.adjustFlag = true
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))

            val invokedOnce = Ref.BooleanRef()
            AdManager.activityRef.get()?.let {
                ConsentHelper.requestConsent(it, ConsentCheckCallback(invokedOnce, it))
            }
        }
    }
}
