/*
 * Holds eight mutable fields as one kotlinx-serializable request object.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless all eight fields are present.
 */
@Serializable
data class CreateOrderRequest(
    var app_id: String,
    var gaid: String,
    var w_type: Int,
    var w_product_name: String,
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String,
)
