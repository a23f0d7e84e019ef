/*
 * Reads the token, order id, quantity, original JSON, signature and acknowledged state from the
 * Purchase when built, and keeps the ProductInfo, taking its type and product id.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * 一笔购买：所购商品和 Google Play 返回的购买记录（Gson 把它交给游戏）
 */
class PurchaseInfo(val productInfo: ProductInfo, purchase: Purchase) {
    val skuProductType: SkuProductType = productInfo.skuProductType
    val product: String = productInfo.product
    val purchaseToken: String = purchase.purchaseToken
    val orderId: String = purchase.orderId
    val quantity: Int = purchase.quantity
    val originalJson: String = purchase.originalJson
    val signature: String = purchase.signature
    val isAcknowledged: Boolean = purchase.isAcknowledged
}
