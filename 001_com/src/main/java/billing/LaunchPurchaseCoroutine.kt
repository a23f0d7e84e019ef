/*
 * Starts a purchase for one sku. It resolves the sku's product type, binds a
 * `PurchaseResultCallback` to the manager and activity, and runs `CreateOrderCoroutine` on the IO
 * dispatcher, suspending the caller until that finishes.
 */
package billing

import android.app.Activity
import app.billing.CreateOrderCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LaunchPurchaseCoroutine(
    private val sku: String,
    private val manager: BillingManager,
    private val activity: Activity,
) {
    suspend fun run() {
        val productType = PurchaseTracker.resolveProductType(sku)
        val callback = PurchaseResultCallback(
            manager,
            activity,
            sku,
        )
        withContext(Dispatchers.IO) {
            CreateOrderCoroutine(
                callback,
                sku,
                productType,
            ).run()
        }
    }
}
