package billing

import ads.AdManager
import ads.LogFormatter
import android.os.Handler
import android.os.Looper
import app.billing.SubmitRequestTask
import app.elf.AppLog
import app.elf.PreferenceStore
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PurchaseResultCoroutine(
    private val purchaseInfo: PurchaseInfo,
    private val config: SDKConfig,
    private val retryCount: Int,
    private val resultRef: String,
    private val amount: Double,
    private val signature: String?,
    private val developerPayload: String,
    private val productInfo: ProductInfo,
    private val manager: BillingManager,
    private val autoConsume: Boolean,
) {
    companion object {
        @JvmStatic
        fun handlePurchaseSuccess(
            manager: BillingManager,
            purchaseInfo: PurchaseInfo,
            isRestore: Boolean,
            signature: String,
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
                val purchaseMap = PurchaseTracker.pendingPurchases
                val purchaseToken = purchaseInfo.purchaseToken
                purchaseMap.put(purchaseToken, purchaseInfo)
                val product = purchaseInfo.product
                val build = LogFormatter.build(
                    "",
                    "",
                    StringBuilder(),
                    product,
                )
                val storage = PreferenceStore.getInstance()
                storage.put(build, true)
                val back: WCommercialSDKCallBack? = AdManager.evlCommFunc
                back?.onPurchaseSuccess(purchaseInfo)
                val product2 = purchaseInfo.product
                ThinkingTracker.trackStringEvent(
                    autoConsume,
                    product2,
                    signature,
                )
                if (!isRestore) {
                    PurchaseTracker.trackPurchase(
                        purchaseInfo,
                        signature,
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

        @JvmStatic
        fun handlePurchaseByType(
            manager: BillingManager,
            purchaseInfo: PurchaseInfo,
            isRestore: Boolean,
            signature: String,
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
                    val purchases = PurchaseTracker.purchases
                    val iterator = purchases.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            val purchases2 = PurchaseTracker.purchases
                            purchases2.add(purchaseInfo)
                            break
                        }
                        val consumeQueue = iterator.next()
                        val candidate = consumeQueue as PurchaseInfo
                        if (candidate.product == purchaseInfo.product) {
                            break
                        }
                    }
                    val product = purchaseInfo.product
                    val build = LogFormatter.build(
                        "",
                        "",
                        StringBuilder(),
                        product,
                    )
                    val storage = PreferenceStore.getInstance()
                    storage.put(build, true)
                } else if (purchaseInfo.skuProductType === SkuProductType.SUBSCRIPTION) {
                    val subscriptions = PurchaseTracker.pendingOrders
                    val iterator2 = subscriptions.iterator()
                    while (true) {
                        if (!iterator2.hasNext()) {
                            val subscriptions2 = PurchaseTracker.pendingOrders
                            subscriptions2.add(purchaseInfo)
                            break
                        }
                        val restoreQueue = iterator2.next()
                        val candidate2 = restoreQueue as PurchaseInfo
                        if (candidate2.product == purchaseInfo.product) {
                            break
                        }
                    }
                }
                val purchaseMap2 = PurchaseTracker.pendingPurchases
                val purchaseToken2 = purchaseInfo.purchaseToken
                purchaseMap2.put(purchaseToken2, purchaseInfo)
                val back: WCommercialSDKCallBack? = AdManager.evlCommFunc
                back?.onPurchaseSuccess(purchaseInfo)
                val product2 = purchaseInfo.product
                ThinkingTracker.trackStringEvent(
                    autoConsume,
                    product2,
                    signature,
                )
                if (!isRestore) {
                    PurchaseTracker.trackPurchase(
                        purchaseInfo,
                        signature,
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

        private fun dispatchPurchase(
            purchaseInfo: PurchaseInfo,
            signature: String,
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
            storage.put(purchaseToken, signature)
            val storage2 = PreferenceStore.getInstance()
            val product = StringCipher.StringDecoder.decode(
                "",
                "",
            ) + productInfo.product
            storage2.put(product, "")
            if (isSuccess) {
                val skuProductType = purchaseInfo.skuProductType
                if (skuProductType === SkuProductType.CONSUMABLE) {
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            handlePurchaseSuccess(
                                manager,
                                purchaseInfo,
                                isRestore,
                                signature,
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
                            signature,
                            autoConsume,
                        )
                    },
                )
            } else {
                val build = LogFormatter.build(
                    "",
                    "",
                    StringBuilder(),
                    msg,
                )
                manager.logDebug(build)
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
        PurchaseTracker.currentProduct = purchaseInfo.product
        val appId = config.requestConfig.app_id
        val retriesCount = retryCount
        var orderId = resultRef
        val onRealNameResult: (Boolean, Int, String, Boolean) -> Unit = { isSuccess, code, msg, isRestore ->
            dispatchPurchase(
                purchaseInfo,
                developerPayload,
                productInfo,
                manager,
                autoConsume,
                isSuccess,
                code,
                msg,
                isRestore,
            )
        }
        withContext(Dispatchers.IO) {
            SubmitRequestTask(
                appId,
                onRealNameResult,
                purchaseInfo.originalJson,
                purchaseInfo.signature,
                retriesCount,
                purchaseInfo.product,
                orderId,
                amount,
                signature!!,
                developerPayload,
            ).run()
        }
    }
}
