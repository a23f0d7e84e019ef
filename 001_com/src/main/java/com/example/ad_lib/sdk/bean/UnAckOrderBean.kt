/*
 * Holds an immutable, kotlinx-serializable purchase token, product name and quantity.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class UnAckOrderBean(val purchase_token: String, val w_product_name: String, val quantity: Int)
