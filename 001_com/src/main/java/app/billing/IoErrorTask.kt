/*
 * Fills billing code 220003's message template with the exception text and hands it, with the
 * product id, to PurchaseReporter.logAndPost.
 */
package app.billing

import com.example.ad_lib.sdk.bean.BillingCode
import java.io.IOException
import java.util.Locale

class IoErrorTask(
    private val productId: String,
    private val exception: IOException
) {
    suspend fun run() {
        val finalMessage = String.format(
            Locale.ENGLISH,
            BillingCode.getMessageByCode(220003),
            exception.message
        )

        PurchaseReporter.logAndPost(productId, 220003, finalMessage)
    }
}
