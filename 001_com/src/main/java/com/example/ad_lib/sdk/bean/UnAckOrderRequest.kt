/*
 * The body UnAckOrderUploader serializes and encrypts, with ts in seconds since the epoch.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class UnAckOrderRequest(
    var app_id: String,
    var gaid: String,
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String
)
