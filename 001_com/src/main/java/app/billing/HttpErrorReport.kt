/*
 * Reports an HTTP error under code 130004 through PurchaseReporter.dispatchCallback. The response
 * status is formatted into that code's message with the English locale, so the digits stay ASCII.
 */
package app.billing

import com.example.ad_lib.sdk.bean.BillingCode
import java.util.Locale
import okhttp3.Response

/** 上报HTTP异常错误码 */
internal class HttpErrorReport(
    private val response: Response,
    private val callback: (
        Boolean, Int, String, Boolean
    ) -> Unit
) {
    suspend fun run() {
        PurchaseReporter.dispatchCallback(
            response.code,
            callback,
            130004,
            String.format(Locale.ENGLISH, BillingCode.getMessageByCode(130004), response.code)
        )
    }
}
