/*
 * Describes one custom ad: its text, image and video URLs, deep link, package name, rating, a
 * weight, and a RAM range given by minRam and maxRam. toString builds a one-line dump in a
 * StringBuilder, with each value preceded by a label from StringDecoder.decode and the whole
 * closed with ')'.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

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
    /**
     * Replaces the generated data-class toString so every field appears in declaration order after
     * its decoded label.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(StringDecoder.decode("", ""))
            .append(adDescription).append(StringDecoder.decode("", "")).append(adTitle)
            .append(StringDecoder.decode("", "")).append(appIconUrl)
            .append(StringDecoder.decode("", "")).append(appName)
            .append(StringDecoder.decode("", "")).append(backgroundUrl)
            .append(StringDecoder.decode("", "")).append(bannerUrl)
            .append(StringDecoder.decode("", "")).append(deepLink)
            .append(StringDecoder.decode("", "")).append(packName)
            .append(StringDecoder.decode("", "")).append(privacyUrl)
            .append(StringDecoder.decode("", "")).append(rating)
            .append(StringDecoder.decode("", "")).append(videoUrl)
            .append(StringDecoder.decode("", ""))
        // Appends weight, minRam and maxRam as their default Double text.
        builder.append(weight).append(StringDecoder.decode("", "")).append(minRam)
            .append(StringDecoder.decode("", "")).append(maxRam).append(')')
        return builder.toString()
    }
}
