/*
 * Pairs an ad privacy string with a nullable, mutable list of CustomAdConfig; toString prints both
 * after decoded labels.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class CustomConfig(
    var adPrivacy: String,
    var adCustomList: MutableList<CustomAdConfig>?
) {
    override fun toString(): String {
        return StringDecoder.decode("", "") + adPrivacy +
                StringDecoder.decode("", "") + adCustomList + ")"
    }
}
