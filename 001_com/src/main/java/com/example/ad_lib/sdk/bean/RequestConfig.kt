/*
 * Serializable pair of an app name and an app id, both strings.
 */
package com.example.ad_lib.sdk.bean

import StringCipher.StringDecoder

import kotlinx.serialization.Serializable

@Serializable
data class RequestConfig(
    var app_name: String,
    var app_id: String
){
    override fun toString(): String {
        // Each field follows a decoded label, and a closing parenthesis ends the text.
        return "${StringDecoder.decode("", "")}$app_name${StringDecoder.decode("", "")}$app_id)"
    }
}
