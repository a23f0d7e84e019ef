/*
 * Turns a four-argument purchase result into follow-up work. On success it launches the billing
 * flow for the product and logs a success event. On failure it logs the response code and message,
 * then reports a platform error to the manager's listener on the main thread.
 */
package billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.BillingResponse

internal class PurchaseResultCallback(
    private val manager: BillingManager,
    private val activity: Activity,
    private val productId: String
) : (Boolean, String?, Int, String) -> Boolean {

    override fun invoke(success: Boolean, orderId: String?, responseCode: Int, message: String): Boolean {
        onPurchaseResult(responseCode, orderId, message, success)
        // The return value is true whatever the outcome.
        return true
    }

    fun onPurchaseResult(responseCode: Int, orderId: String?, message: String, success: Boolean) {
        if (success) {
            manager.launchBillingFlow(activity, productId)
            // A null order id is logged as an empty string, and code 0 with an empty message marks
            // the success case.
            ThinkingTracker.trackDetailedEvent(productId, false, true, orderId ?: "", 0, "")
        } else {
            ThinkingTracker.trackDetailedEvent(productId, false, false, orderId ?: "", responseCode, message)
            // Failure is reported to the listener on the main thread
            Handler(Looper.getMainLooper()).post {
                // The listener is checked inside the posted block, so a listener cleared before
                // the block runs gets no report.
                if (manager.listener != null) {
                    PurchaseFailureReporter.reportPurchaseFailure(
                        manager,
                        BillingResponse(
                            ErrorType.PLATFORM_ERROR,
                            message,
                            responseCode
                        )
                    )
                }
            }
        }
    }
}
