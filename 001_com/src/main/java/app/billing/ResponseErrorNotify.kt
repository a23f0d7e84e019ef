/*
 * Forwards the response status, code 130008 and its unformatted BillingCode message, together with
 * the callback, to PurchaseReporter.dispatchCallback.
 */
package app.billing

import com.example.ad_lib.sdk.bean.BillingCode
import okhttp3.Response

/**
 * 响应不成功
 */
internal class ResponseErrorNotify(
    private val response: Response,
    private val callback: ((
        Boolean, Int, String, Boolean
    ) -> Unit)
) {
    suspend fun run() {
        PurchaseReporter.dispatchCallback(
            response.code,
            callback,
            130008,
            BillingCode.getMessageByCode(130008)
        )
    }
}
