/*
 * Holds shared billing state and turns purchases into analytics events. resolveProductType maps a
 * product id to type code 1, 2 or 3 from the cached product list. trackPurchase reads price and
 * currency from the subscription or one-time offer, sends revenue to ThinkingTracker and, when an
 * event key is configured, sends an Adjust revenue event. verifyProducts checks the configured ids
 * with FoolTools.isYou. Only pendingPurchases is a concurrent collection.
 */
package billing

import ads.AdManager
import android.text.TextUtils
import app.billing.SdkUtils
import app.elf.AppLog
import app.elf.ThinkingTracker
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import strings.StringDecoder
import java.util.concurrent.ConcurrentHashMap

internal object PurchaseTracker {
    val purchases: ArrayList<PurchaseInfo> = ArrayList()
    val pendingOrders: ArrayList<PurchaseInfo> = ArrayList()
    val productInfoList: ArrayList<ProductInfo> = ArrayList()
    var currentProduct: String? = null
    var initialized: Boolean = false
    var billingReady: Boolean = false
    lateinit var billingManager: BillingManager
    /**
     * Keyed by product id; when a product has an entry here, trackPurchase adds its value as one
     * extra Adjust callback parameter.
     */
    val callbackParams: HashMap<String, String> = HashMap()
    val productCache: HashMap<String, Boolean> = HashMap()
    val pendingPurchases: ConcurrentHashMap<String, PurchaseInfo> = ConcurrentHashMap()

    // Unknown products are treated like consumables
    fun resolveProductType(product: String): Int {
        // The first cached entry with a matching product id wins, and later duplicates are
        // ignored.
        val skuProductType = productInfoList.firstOrNull { it.product == product }?.skuProductType
        // A subscription gives 3 and any other known non-consumable type gives 2, the same codes
        // trackPurchase passes to trackRevenue.
        return when (skuProductType) {
            null, SkuProductType.CONSUMABLE -> 1
            SkuProductType.SUBSCRIPTION -> 3
            else -> 2
        }
    }

    fun trackPurchase(result: PurchaseInfo, serverOrderId: String) {
        if (result.skuProductType == SkuProductType.SUBSCRIPTION) {
            // Price and currency come from the first pricing phase of the first subscription
            // offer, and any null along that chain makes them null.
            val priceMicros = result.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros
            val billingCurrency = result.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode
            val orderId = result.orderId
            val productId = result.product
            val productName = (result.productInfo?.name ?: result.product)!!
            // Micros are divided by 1,000,000, so 4990000 becomes 4.99, and a missing price is
            // sent as 0.0; type code 3 marks a subscription.
            ThinkingTracker.trackRevenue(orderId, productId, productName, 3, priceMicros?.toDouble()?.div(1000000) ?: 0.0, billingCurrency ?: StringDecoder.decode("", ""), serverOrderId)
            val eventToken = AdManager.loadSdkConfig()?.gpConfig?.adjust_event_key?.trim()
            // Adjust is used only when the SDK config holds an event key that is non-empty after
            // trimming, so a whitespace-only key also skips it.
            if (!TextUtils.isEmpty(eventToken)) {
                val event = AdjustEvent(eventToken)
                event.setRevenue(priceMicros?.toDouble()?.div(1000000) ?: 0.0, billingCurrency ?: StringDecoder.decode("", ""))
                event.addCallbackParameter(StringDecoder.decode("", ""), result.orderId)
                event.addCallbackParameter(StringDecoder.decode("", ""), serverOrderId)
                event.addCallbackParameter(StringDecoder.decode("", ""), result.product)
                event.addCallbackParameter(StringDecoder.decode("", ""), result.productInfo?.name ?: result.product)
                if (callbackParams.containsKey(result.product)) {
                    event.addCallbackParameter(StringDecoder.decode("", ""), callbackParams[result.product])
                }
                Adjust.trackEvent(event)
            }
        } else {
            // One-time products take price and currency from the one-time offer details instead of
            // a pricing phase.
            val priceMicros = result.productInfo?.oneTimePurchaseOfferDetails?.priceAmountMicros
            val billingCurrency = result.productInfo?.oneTimePurchaseOfferDetails?.priceCurrencyCode
            val orderId = result.orderId
            val productId = result.product
            val productName = (result.productInfo?.name ?: result.product)!!
            // Consumables report 1 and every other non-subscription reports 2.
            val productType = if (result.skuProductType == SkuProductType.CONSUMABLE) 1 else 2
            ThinkingTracker.trackRevenue(orderId, productId, productName, productType, priceMicros?.toDouble()?.div(1000000) ?: 0.0, billingCurrency ?: StringDecoder.decode("", ""), serverOrderId)
            val eventToken = AdManager.loadSdkConfig()?.gpConfig?.adjust_event_key?.trim()
            if (!TextUtils.isEmpty(eventToken)) {
                val event = AdjustEvent(eventToken)
                event.setRevenue(priceMicros?.toDouble()?.div(1000000) ?: 0.0, billingCurrency ?: StringDecoder.decode("", ""))
                event.addCallbackParameter(StringDecoder.decode("", ""), result.orderId)
                event.addCallbackParameter(StringDecoder.decode("", ""), serverOrderId)
                event.addCallbackParameter(StringDecoder.decode("", ""), result.product)
                event.addCallbackParameter(StringDecoder.decode("", ""), result.productInfo?.name ?: result.product)
                if (callbackParams.containsKey(result.product)) {
                    event.addCallbackParameter(StringDecoder.decode("", ""), callbackParams[result.product])
                }
                Adjust.trackEvent(event)
            }
        }
        // Whatever the product type, a second Adjust event is sent when SdkUtils.cachedParams maps
        // this prefix-plus-product-id key to an event token.
        val noOfferToken = StringDecoder.decode("", "").plus(result.product)
        val place = SdkUtils.cachedParams
        if (place != null && place.containsKey(noOfferToken)) {
            Adjust.trackEvent(AdjustEvent(SdkUtils.cachedParams?.get(noOfferToken)))
        }
    }

    fun verifyProducts() {
        // A null id list returns without checking anything or throwing.
        val iterator = AdManager.foolIds?.iterator() ?: return
        while (iterator.hasNext()) {
            // Each entry is cast to String and trimmed, and the first one that FoolTools.isYou
            // accepts logs a debug line and ends the check.
            if (FoolTools.isYou(AdManager.getAppContext(), (iterator.next() as String).trim())) {
                AppLog.debug(StringDecoder.decode("", ""))
                return
            }
        }
        // Reached only when no entry matched, which includes an empty list.
        throw IllegalArgumentException(StringDecoder.decode("", ""))
    }
}
