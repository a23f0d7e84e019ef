/*
 * Groups an app id, a purchase token and four other values into one kotlinx.serialization record,
 * whose property names are used unchanged as the encoded keys.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class AckRequest(
    var app_id: String,
    var purchase_token: String,
    var ts: Int,
    var ver: String,
    var sdk_ver: String,
    var tz: String
)
