/*
 * Turns a four-argument billing result (success flag, order id, code, message) into the follow-up
 * work for one purchase of one product type. `invoke` passes the arguments to
 * `handleBillingResult` in a different order and always returns true. On success it records an
 * analytics event and reports the purchase to the manager. On failure it records a failure event
 * with the code and message, then posts a platform-error report to the main looper. That report
 * only goes out if the manager still has a listener when it runs.
 */
package billing

import app.elf.ThinkingTracker
import android.os.Handler
import android.os.Looper
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.PurchaseInfo

internal class BillingErrorCallback(
    private val productType: ProductType,
    private val purchaseInfo: PurchaseInfo,
    private val manager: BillingManager,
) : (Boolean, String?, Int, String) -> Boolean {
    companion object {
        @JvmStatic
        private fun notifyPlatformError(manager: BillingManager, code: Int) {
            // The listener is checked when the posted runnable runs, not when the failure arrives,
            // so clearing the listener in between drops the report.
            if (manager.listener != null) {
                val error = BillingResponse(
                    ErrorType.PLATFORM_ERROR,
                    StringCipher.StringDecoder.decode(
                        "",
                        "",
                    ),
                    code,
                )
                PurchaseFailureReporter.reportPurchaseFailure(
                    manager,
                    error,
                )
            }
        }
    }

    fun handleBillingResult(
        code: Int,
        orderId: String?,
        message: String,
        success: Boolean,
    ) {
        if (success) {
            // `COMBINED` products skip the analytics event and pass false as the third argument to
            // `reportPurchase`; every other type records the event and passes true.
            if (productType != ProductType.COMBINED) {
                ThinkingTracker.trackDetailedEvent(
                    purchaseInfo.product,
                    true,
                    true,
                    orderId ?: "",
                    0,
                    "",
                )
            }
            // A null order id becomes an empty string here and in both tracking calls.
            manager.reportPurchase(
                purchaseInfo,
                orderId ?: "",
                productType != ProductType.COMBINED,
            )
        } else {
            if (productType != ProductType.COMBINED) {
                ThinkingTracker.trackDetailedEvent(
                    purchaseInfo.product,
                    false,
                    false,
                    orderId ?: "",
                    code,
                    message,
                )
            }
            // Posting to the main looper makes the error report run after this method returns, on
            // the main thread, whichever thread delivered the result.
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    notifyPlatformError(
                        manager,
                        code,
                    )
                },
            )
        }
    }

    override fun invoke(
        success: Boolean,
        orderId: String?,
        code: Int,
        message: String,
    ): Boolean {
        handleBillingResult(
            code,
            orderId,
            message,
            success,
        )
        // The return value is true for success and failure alike, so it carries no outcome.
        return true
    }
}
