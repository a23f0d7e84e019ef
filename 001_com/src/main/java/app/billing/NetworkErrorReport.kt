/*
 * Reports an IOException under code 130002 with status -1, because no HTTP response exists. The
 * exception message, which may be null, is formatted into the code's message.
 */
package app.billing

import com.example.ad_lib.sdk.bean.BillingCode
import java.io.IOException
import java.util.Locale

/** 上报网络异常错误码 */
internal class NetworkErrorReport(
    private val callback: (
            Boolean, Int, String, Boolean
        ) -> Unit,
    private val exception: IOException
) {
    suspend fun run() {
        PurchaseReporter.dispatchCallback(
            -1,
            callback,
            130002,
            String.format(Locale.ENGLISH, BillingCode.getMessageByCode(130002), exception.message)
        )
    }
}
