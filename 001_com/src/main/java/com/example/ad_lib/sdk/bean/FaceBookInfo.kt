/*
 * Holds a Facebook user's id, name and avatar URL; toString prints each one after a label from
 * StringDecoder.decode.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class FaceBookInfo(

    var id: String,
    var name: String,
    var avatarUrl: String
) {
    override fun toString(): String {
        return StringDecoder.decode("", "") + id +
                StringDecoder.decode("", "") + name +
                StringDecoder.decode("", "") + avatarUrl + ")"
    }
}
