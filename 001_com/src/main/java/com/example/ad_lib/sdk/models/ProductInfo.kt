/*
 * Reads the id, name, price in micros and currency from ProductDetails once, at construction,
 * while the two offer-detail getters read through to it on each call. The one-time offer is used
 * when it exists, and when neither it nor a subscription pricing phase gives a price, the result
 * is 0 micros and an empty currency. Example: 1990000 micros means 1.99 in that currency.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * 查询到的商品：商品种类和 Google Play 返回的商品详情（Gson 把它交给游戏）
 */
class ProductInfo(val skuProductType: SkuProductType, val productDetails: ProductDetails) {
    val product: String = productDetails.productId
    val name: String = productDetails.name

    // 订阅取第一个优惠的第一个价格阶段
    val priceAmountMicros: Long = productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros
        ?: productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros
        ?: 0L
    val priceCurrencyCode: String = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode
        ?: productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
        ?: ""
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails?
        get() = productDetails.oneTimePurchaseOfferDetails
    val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>?
        get() = productDetails.subscriptionOfferDetails
}
