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
        payload: String?,
        message: String,
        billingResult: Boolean,
    ) {
        if (billingResult) {
            if (productType != ProductType.COMBINED) {
                val product = purchaseInfo.product
                ThinkingTracker.trackDetailedEvent(
                    product,
                    true,
                    true,
                    payload ?: "",
                    0,
                    "",
                )
            }
            val isIncluded = productType != ProductType.COMBINED
            manager.reportPurchase(
                purchaseInfo,
                payload ?: "",
                isIncluded,
            )
        } else {
            if (productType != ProductType.COMBINED) {
                val product2 = purchaseInfo.product
                ThinkingTracker.trackDetailedEvent(
                    product2,
                    false,
                    false,
                    payload ?: "",
                    code,
                    message,
                )
            }
            val poster = Handler(Looper.getMainLooper())
            poster.post(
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
        payload: String?,
        code: Int,
        message: String,
    ): Boolean {
        handleBillingResult(
            code,
            payload,
            message,
            success,
        )
        return true
    }
}
