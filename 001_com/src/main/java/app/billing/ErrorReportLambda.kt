/*
 * Builds a billing error report for a product from an HTTP response and passes it to
 * PurchaseReporter.
 */
package app.billing

import com.example.ad_lib.sdk.bean.BillingCode
import cipher.StringCipher
import okhttp3.Response
import java.util.Locale

suspend fun reportError(productId: String, response: Response) {
    val code = 220006
    val message = String.format(Locale.ENGLISH, BillingCode.getMessageByCode(code), response.code)
    PurchaseReporter.logAndPost(productId, code, message)
}
