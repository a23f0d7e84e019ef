/*
 * Submits a finished purchase to the request task and routes the answer. `run` stores the current
 * product, then runs `SubmitRequestTask` on the IO dispatcher with a callback that feeds
 * `dispatchPurchase`. `dispatchPurchase` first saves the order id and clears a product key in
 * `PreferenceStore`. It then posts to the main looper: `handlePurchaseSuccess` for consumables,
 * `handlePurchaseByType` for other successful purchases, or `notifyConsumeError` on failure. Both
 * success handlers act only while `manager.listener` is set. They index the purchase by token,
 * notify `AdManager.callback`, send an analytics event, and call `trackPurchase` unless the result
 * is a restore.
 */
package billing

import ads.AdManager
import ads.LogFormatter
import android.os.Handler
import android.os.Looper
import app.billing.SubmitRequestTask
import app.elf.AppLog
import app.elf.PreferenceStore
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PurchaseResultCoroutine(
    private val purchaseInfo: PurchaseInfo,
    private val config: SDKConfig,
    private val scene: Int,
    private val dollarPrice: String,
    private val amount: Double,
    private val currencyCode: String?,
    private val orderId: String,
    private val productInfo: ProductInfo,
    private val manager: BillingManager,
    private val autoConsume: Boolean,
) {
    companion object {
        /**
         * Used for consumables: unlike `handlePurchaseByType`, it never touches the purchases or
         * pending-orders lists, yet it still sets the product's preference flag to true.
         */
        @JvmStatic
        fun handlePurchaseSuccess(
            manager: BillingManager,
            purchaseInfo: PurchaseInfo,
            isRestore: Boolean,
            orderId: String,
            autoConsume: Boolean,
        ) {
            // With no listener the whole method does nothing: no token entry, no stored flag, no
            // callback and no tracking.
            if (manager.listener != null) {
                AppLog.debug(
                    StringCipher.StringDecoder.decode("", ""),
                    StringCipher.StringDecoder.decode(
                        "",
                        "",
                    ) + purchaseInfo.product + StringCipher.StringDecoder.decode("", "") +
                        isRestore,
                )
                // Keyed by purchase token, so a later result with the same token replaces the
                // earlier entry.
                PurchaseTracker.pendingPurchases.put(purchaseInfo.purchaseToken, purchaseInfo)
                val product = purchaseInfo.product
                val build = LogFormatter.build(
                    "",
                    "",
                    StringBuilder(),
                    product,
                )
                PreferenceStore.getInstance().put(build, true)
                AdManager.callback?.onPurchaseSuccess(purchaseInfo)
                ThinkingTracker.trackStringEvent(
                    autoConsume,
                    purchaseInfo.product,
                    orderId,
                )
                // A restore skips `trackPurchase` and instead logs the raw purchase JSON at error
                // level.
                if (!isRestore) {
                    PurchaseTracker.trackPurchase(
                        purchaseInfo,
                        orderId,
                    )
                } else {
                    AppLog.error(
                        AppLog.TAG,
                        StringCipher.StringDecoder.decode(
                            "",
                            "",
                        ) + purchaseInfo.originalJson,
                    )
                }
            }
        }

        /**
         * Handles non-consumables and subscriptions, adding each to its own list without
         * duplicates. Any other type only gets the token entry, callback and tracking that follow.
         */
        @JvmStatic
        fun handlePurchaseByType(
            manager: BillingManager,
            purchaseInfo: PurchaseInfo,
            isRestore: Boolean,
            orderId: String,
            autoConsume: Boolean,
        ) {
            if (manager.listener != null) {
                AppLog.debug(
                    StringCipher.StringDecoder.decode("", ""),
                    StringCipher.StringDecoder.decode(
                        "",
                        "",
                    ) + purchaseInfo.product + StringCipher.StringDecoder.decode("", "") +
                        isRestore,
                )
                if (purchaseInfo.skuProductType === SkuProductType.NON_CONSUMABLE) {
                    // Record the purchase unless one for the same product is already listed
                    val iterator = PurchaseTracker.purchases.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            PurchaseTracker.purchases.add(purchaseInfo)
                            break
                        }
                        val candidate = iterator.next()
                        // A match ends the scan without adding. For example, with purchases
                        // holding A and B, a new B leaves the list unchanged, while C reaches the
                        // end of the iterator and is appended.
                        if (candidate.product == purchaseInfo.product) {
                            break
                        }
                    }
                    // Only non-consumables set the preference flag in this method; subscriptions
                    // do not.
                    val product = purchaseInfo.product
                    val build = LogFormatter.build(
                        "",
                        "",
                        StringBuilder(),
                        product,
                    )
                    PreferenceStore.getInstance().put(build, true)
                } else if (purchaseInfo.skuProductType === SkuProductType.SUBSCRIPTION) {
                    // Subscriptions are deduplicated by product name in `pendingOrders`, using the
                    // same scan as above.
                    val iterator = PurchaseTracker.pendingOrders.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            PurchaseTracker.pendingOrders.add(purchaseInfo)
                            break
                        }
                        val candidate = iterator.next()
                        if (candidate.product == purchaseInfo.product) {
                            break
                        }
                    }
                }
                PurchaseTracker.pendingPurchases.put(purchaseInfo.purchaseToken, purchaseInfo)
                AdManager.callback?.onPurchaseSuccess(purchaseInfo)
                ThinkingTracker.trackStringEvent(
                    autoConsume,
                    purchaseInfo.product,
                    orderId,
                )
                if (!isRestore) {
                    PurchaseTracker.trackPurchase(
                        purchaseInfo,
                        orderId,
                    )
                } else {
                    AppLog.error(
                        AppLog.TAG,
                        StringCipher.StringDecoder.decode(
                            "",
                            "",
                        ) + purchaseInfo.originalJson,
                    )
                }
            }
        }

        /**
         * Both preference writes happen before the success check, so a failed submission still
         * stores the order id under the token-derived key and resets the product key to an empty
         * string. Every path returns true.
         */
        private fun dispatchPurchase(
            purchaseInfo: PurchaseInfo,
            orderId: String,
            productInfo: ProductInfo,
            manager: BillingManager,
            autoConsume: Boolean,
            isSuccess: Boolean,
            code: Int,
            msg: String,
            isRestore: Boolean,
        ): Boolean {
            val storage = PreferenceStore.getInstance()
            val purchaseToken = StringCipher.StringDecoder.decode(
                "",
                "",
            ) + purchaseInfo.purchaseToken
            // The key is a decoded prefix followed by the purchase token, so each purchase token
            // maps to one stored order id.
            storage.put(purchaseToken, orderId)
            val storage2 = PreferenceStore.getInstance()
            val product = StringCipher.StringDecoder.decode(
                "",
                "",
            ) + productInfo.product
            storage2.put(product, "")
            if (isSuccess) {
                val skuProductType = purchaseInfo.skuProductType
                // Enum identity: only `CONSUMABLE` goes to `handlePurchaseSuccess`, and every
                // other type falls through to `handlePurchaseByType`.
                if (skuProductType === SkuProductType.CONSUMABLE) {
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            handlePurchaseSuccess(
                                manager,
                                purchaseInfo,
                                isRestore,
                                orderId,
                                autoConsume,
                            )
                        },
                    )
                    return true
                }
                Handler(Looper.getMainLooper()).post(
                    Runnable {
                        handlePurchaseByType(
                            manager,
                            purchaseInfo,
                            isRestore,
                            orderId,
                            autoConsume,
                        )
                    },
                )
            } else {
                // On failure the server message is logged through the manager before the error is
                // posted.
                val build = LogFormatter.build(
                    "",
                    "",
                    StringBuilder(),
                    msg,
                )
                manager.logDebug(build)
                // Posting delivers the error to the listener on the main thread, matching the
                // success paths.
                Handler(Looper.getMainLooper()).post(
                    Runnable {
                        notifyConsumeError(
                            manager,
                            msg,
                            code,
                        )
                    },
                )
            }
            return true
        }

        /**
         * Wraps the submit failure as `CONSUME_ERROR` with the message and code unchanged; it is
         * skipped if the listener is null when the runnable runs.
         */
        private fun notifyConsumeError(manager: BillingManager, msg: String, code: Int) {
            if (manager.listener != null) {
                val error = BillingResponse(
                    ErrorType.CONSUME_ERROR,
                    msg,
                    code,
                )
                PurchaseFailureReporter.reportPurchaseFailure(
                    manager,
                    error,
                )
            }
        }
    }

    suspend fun run() {
        // Set before the request starts, so `currentProduct` already names this product even if
        // the submission fails.
        PurchaseTracker.currentProduct = purchaseInfo.product
        val appId = config.requestConfig.app_id
        // The lambda's type is `Unit`, so `dispatchPurchase`'s Boolean result is discarded.
        val onSubmitResult: (Boolean, Int, String, Boolean) -> Unit = { isSuccess, code, msg, isRestore ->
            dispatchPurchase(
                purchaseInfo,
                orderId,
                productInfo,
                manager,
                autoConsume,
                isSuccess,
                code,
                msg,
                isRestore,
            )
        }
        // The submission runs on the IO dispatcher and `run` suspends until it completes. All
        // listener-facing work is posted back to the main looper by `dispatchPurchase`.
        withContext(Dispatchers.IO) {
            // `currencyCode` must be non-null: the `!!` throws `NullPointerException` while the
            // arguments are evaluated, before the task is built or any request is sent.
            SubmitRequestTask(
                appId,
                onSubmitResult,
                purchaseInfo.originalJson,
                purchaseInfo.signature,
                scene,
                purchaseInfo.product,
                dollarPrice,
                amount,
                currencyCode!!,
                orderId,
            ).run()
        }
    }
}
