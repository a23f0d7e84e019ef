/*
 * Wraps an HTTP response as a suspend action that passes its status code to
 * PurchaseReporter.dispatchCallback, with 130007 as the code and its looked-up message.
 */
package app.billing

import com.example.ad_lib.sdk.bean.BillingCode
import kotlin.jvm.functions.Function4
import okhttp3.Response

class ReportFailureLambda(
    private val response: Response,
    private val function: (Boolean, Int, String, Boolean) -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        PurchaseReporter.dispatchCallback(
            response.code,
            function,
            130007,
            BillingCode.getMessageByCode(130007)
        )
    }
}
