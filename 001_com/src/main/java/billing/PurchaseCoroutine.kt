/*
 * Starts server-side order creation for a finished purchase, handing it an error callback built
 * from the same purchase, product type and manager.
 */
package billing

import app.billing.CreateOrderCoroutine
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun purchaseCoroutine(result: PurchaseInfo, type: ProductType, manager: BillingManager) {
    val productType = PurchaseTracker.resolveProductType(result.product)

    // Order creation runs on the IO dispatcher, and this suspend call resumes only after run()
    // returns.
    withContext(Dispatchers.IO) {
        CreateOrderCoroutine(
            BillingErrorCallback(type, result, manager),
            result.product,
            productType,
        ).run()
    }
}
