/*
 * Declares a kotlinx-serializable record pairing a uuid string with a Long reg_ts.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val uuid :String,
    val reg_ts :Long
)
