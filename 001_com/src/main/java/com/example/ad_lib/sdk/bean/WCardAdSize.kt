/*
 * Describes a width, height and size name, offering two shared preset sizes.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

class WCardAdSize(var width: Int, var height: Int, var sizeName: String) {

    /**
     * Presets are single shared instances with var fields, so changing one affects every user.
     */
    companion object {

        val SIZE640X360 = WCardAdSize(640, 360, StringDecoder.decode("", ""))

        val SIZE300X250 = WCardAdSize(300, 250, StringDecoder.decode("", ""))
    }
}
