/*
 * Serializable pair of a product id and its dollar price, both kept as strings.
 */
package com.example.ad_lib.sdk.bean

import StringCipher.StringDecoder

import kotlinx.serialization.Serializable

@Serializable
data class ProduceBean(
    var productId: String,
    var dollar_price: String
){
    override fun toString(): String {
        // Each field follows a decoded label, and a closing parenthesis ends the text.
        return "${StringDecoder.decode("", "")}$productId${StringDecoder.decode("", "")}$dollar_price)"
    }
}
