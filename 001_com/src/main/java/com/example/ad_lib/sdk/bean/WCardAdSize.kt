package com.example.ad_lib.sdk.bean

import OooO00o.OooO00o_2

class WCardAdSize(var width: Int, var height: Int, var sizeName: String) {

    companion object {

        val SIZE640X360 = WCardAdSize(640, 360, OooO00o_2.OooO00o("", ""))

        val SIZE300X250 = WCardAdSize(300, 250, OooO00o_2.OooO00o("", ""))
    }
}
