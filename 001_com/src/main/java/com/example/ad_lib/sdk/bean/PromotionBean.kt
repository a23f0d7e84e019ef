/*
 * Pairs a weight with a package name; as a data class, equality compares both.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class PromotionBean(var weight: Double, var packName: String) {

    override fun toString(): String {
        // Joins decoded label text around weight and packName, closing with a parenthesis.
        return StringDecoder.decode("", "") + weight + StringDecoder.decode("", "") + packName + ")"
    }
}
