package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * 购买校验请求（字段顺序按 PurchaseResultCoroutine → SubmitRequestTask 的传参）
 */
@Serializable
data class PurchaseVerifyRequest(
    var app_id: String,
    var original_json: String,
    var signature: String,
    var gaid: String,
    var w_type: Int,
    var w_product_name: String,
    var dollar_price: String,
    var price: Double,
    var currency: String,
    var w_order_id: String,
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String
)
