/*
 * Serializable response envelope pairing a status code and message with an order payload.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderResponse(
    val code: Int,
    val message: String,
    val data: OrderBean
)
