/*
 * Serializable holder pairing a name with an appKey that defaults to empty; toString joins decoded
 * fragments around both fields.
 */
package com.example.ad_lib.sdk.bean

import StringCipher.StringDecoder
import kotlinx.serialization.Serializable

@Serializable
data class BusinessBean(
    var name: String,
    var appKey: String = ""
){
    override fun toString(): String {
        return "${StringDecoder.decode("", "")}$name${StringDecoder.decode("", "")}$appKey)"
    }
}
