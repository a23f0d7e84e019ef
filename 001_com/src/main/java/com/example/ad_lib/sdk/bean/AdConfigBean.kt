/*
 * Holds four required, reassignable string fields for one entry, serializable via
 * kotlinx.serialization.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class AdConfigBean(
    var name:String,
    var type:String,
    var business:String,
    var adPosition:String
)
