/*
 * Holds a required integer code and message, encoded and decoded through kotlinx.serialization.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class AckResponse(
    val code:Int,
    val message:String,
)
