/*
 * Handles a failed billing response. After a debug log, responses whose error type is
 * BILLING_ERROR stop there. For other types it records a log event and, when the tracker is ready,
 * a tracking event for the current product. It then shows a short toast, calls the app's
 * purchase-fail callback and asks for the loading dialog to be dismissed.
 */
package billing

import ads.AdManager
import ads.LogHelper
import android.text.TextUtils
import android.widget.Toast
import app.elf.AppLog
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.BillingResponse
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

/**
 * 购买失败回调、埋点、错误提示。
 */
internal object PurchaseFailureReporter {

    fun reportPurchaseFailure(billingManager: BillingManager, response: BillingResponse) {
        AppLog.debug(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "") + response.errorType
                    + StringDecoder.decode("", "") + response.responseCode
                    + StringDecoder.decode("", "") + response.debugMessage
        )
        if (ErrorType.BILLING_ERROR != response.errorType) {
            val currentSku = PurchaseTracker.currentProduct
            // Both analytics steps are skipped when no current product is recorded, but the toast,
            // callback and dialog dismissal still run.
            if (null != currentSku) {
                val errorType = response.errorType.toString()
                val responseCode = response.responseCode
                val debugMessage = response.debugMessage
                // The log event carries the product, the error type name and two empty fields.
                LogHelper.logEvent(
                    currentSku,
                    StringDecoder.decode("", ""),
                    "", "",
                    errorType
                )
                if (ThinkingTracker.initialized) {
                    val properties = JSONObject()
                    try {
                        properties.put(
                            StringDecoder.decode("", ""),
                            currentSku
                        )
                        properties.put(
                            StringDecoder.decode("", ""),
                            errorType
                        )
                        properties.put(
                            StringDecoder.decode("", ""),
                            responseCode
                        )
                        properties.put(
                            StringDecoder.decode("", ""),
                            debugMessage
                        )
                    } catch (e: JSONException) {
                        // A failed put is only printed, and the event is still sent with the
                        // properties added before it.
                        e.printStackTrace()
                    }
                    // If sdk is null, no tracking event is sent even though initialized was true.
                    ThinkingTracker.sdk
                        ?.track(StringDecoder.decode("", ""), properties)
                }
            }
            // 该错误码不弹出提示
            if (response.responseCode != BillingCode.CODE_CONSUME_ERROR9) {
                // The toast text prefers debugMessage and falls back to the error type name. Blank
                // text shows no toast.
                if (TextUtils.isEmpty(response.debugMessage)) {
                    val errorToast = response.errorType.toString()
                    if (errorToast.isNotBlank()) {
                        Toast.makeText(AdManager.appContext, errorToast, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val errorToast = response.debugMessage
                    if (errorToast.isNotBlank()) {
                        Toast.makeText(AdManager.appContext, errorToast, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Reads currentProduct again and passes an empty string when none is recorded.
            AdManager.callback?.onPurchaseFail(
                PurchaseTracker.currentProduct ?: "",
                response.responseCode,
                response.errorType.toString(),
                response.debugMessage
            )
            // Requested after the callback on every path that is not BILLING_ERROR.
            AdManager.postDismissLoadingDialog()
        }
    }
}
