/*
 * Declares a kotlinx-serializable record wrapping a single w_order_id string, serialized under
 * that key.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class OrderBean(
    val w_order_id :String)
