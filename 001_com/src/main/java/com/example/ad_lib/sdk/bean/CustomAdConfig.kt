package com.example.ad_lib.sdk.bean

import OooO00o.OooO00o_2

data class CustomAdConfig(

    var adDescription: String,
    var adTitle: String,
    var appIconUrl: String,
    var appName: String,
    var backgroundUrl: String,
    var bannerUrl: String,
    var deepLink: String,
    var packName: String,
    var privacyUrl: String,
    var rating: Float,
    var videoUrl: String,
    var weight: Double,
    var minRam: Double,
    var maxRam: Double

) {
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(OooO00o_2.OooO00o("", ""))
            .append(adDescription).append(OooO00o_2.OooO00o("", "")).append(adTitle)
            .append(OooO00o_2.OooO00o("", "")).append(appIconUrl)
            .append(OooO00o_2.OooO00o("", "")).append(appName)
            .append(OooO00o_2.OooO00o("", "")).append(backgroundUrl)
            .append(OooO00o_2.OooO00o("", "")).append(bannerUrl)
            .append(OooO00o_2.OooO00o("", "")).append(deepLink)
            .append(OooO00o_2.OooO00o("", "")).append(packName)
            .append(OooO00o_2.OooO00o("", "")).append(privacyUrl)
            .append(OooO00o_2.OooO00o("", "")).append(rating)
            .append(OooO00o_2.OooO00o("", "")).append(videoUrl)
            .append(OooO00o_2.OooO00o("", ""))
        builder.append(weight).append(OooO00o_2.OooO00o("", "")).append(minRam)
            .append(OooO00o_2.OooO00o("", "")).append(maxRam).append(')')
        return builder.toString()
    }
}
