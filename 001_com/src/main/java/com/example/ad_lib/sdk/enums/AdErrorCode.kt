/*
 * Models an ad error as an integer code paired with a message, and holds the codes the SDK uses
 * when showing or filling an ad fails. Codes starting 1000 cover show refusals and failures,
 * 20000001 covers a volume case and 30000001 covers a fill failure. The companion builds a private
 * code-to-message map once, when it is first initialised. Both factories look the code up in that
 * map and fall back to one shared message for unmapped codes.
 */
package com.example.ad_lib.sdk.enums

import StringCipher.StringDecoder

/**
 * 广告错误码常量
 */
data class AdErrorCode(val code: Int, var message: String) {
    /**
     * The constants are compile-time values, so callers can use them in when branches and
     * annotations without loading the companion map.
     */
    companion object {
        const val CODE_SHOW_FAILED_AD_NOT_READY = 10000003

        const val CODE_SHOW_FAILED_CONFIG_SWITCH_OFF = 10000004

        const val CODE_SHOW_FAILED_CONFIG_LEVEL = 10000005

        const val CODE_SHOW_FAILED_CONFIG_PLAY_TIME = 10000006

        const val CODE_SHOW_FAILED_CONFIG_IMPRESSION_INTERVAL = 10000007

        const val CODE_SHOW_FAILED_CONFIG_LEVEL_INTERVAL = 10000008

        const val CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT = 10000009

        const val CODE_SHOW_FAILED_NO_CONFIG = 10000010

        const val CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES = 10000011

        const val CODE_SHOW_FAILED_REMOVE_AD = 10000012

        const val CODE_SHOW_FAILED_SHORT_DEVICE = 10000013

        const val CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL = 10000014

        const val CODE_SHOW_FAILED_CONFIG_DAY_INTERVAL = 10000015

        const val CODE_SHOW_FAILED_SDK_NOT_INIT = 10000016

        const val CODE_SHOW_FAILED_AD_FAIL = 10000001

        const val CODE_SHOW_FAILED_FULL_AD_SHOWING = 10000002

        const val CODE_SHOW_FAILED_AD_SDK_NOT_INIT = 10000017

        const val CODE_SHOW_FAILED_AD_SDK_INIT_FAIL = 10000018

        const val CODE_SHOW_FAILED_VOLUME_NONE = 20000001

        const val CODE_FILL_FAILED_ACTIVITY_NULL = 30000001

        /**
         * 错误码映射
         */
        private val defaultErrorCodes = mapOf(
            CODE_SHOW_FAILED_AD_FAIL to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_FULL_AD_SHOWING to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_AD_NOT_READY to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_SWITCH_OFF to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_LEVEL to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_PLAY_TIME to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_IMPRESSION_INTERVAL to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_LEVEL_INTERVAL to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_NO_CONFIG to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_VOLUME_NONE to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_REMOVE_AD to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_SHORT_DEVICE to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_CONFIG_DAY_INTERVAL to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_SDK_NOT_INIT to StringDecoder.decode("", ""),
            CODE_FILL_FAILED_ACTIVITY_NULL to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_AD_SDK_NOT_INIT to StringDecoder.decode("", ""),
            CODE_SHOW_FAILED_AD_SDK_INIT_FAIL to StringDecoder.decode("", "")

        )

        /**
         * A non-null customMessage always wins over the mapped text. For example, create(10000004,
         * "off") yields message "off", while create(10000004) yields the mapped text for that
         * code. An unmapped code such as 42 gets the fallback text, so no exception is thrown.
         */
        fun create(code: Int, customMessage: String? = null): AdErrorCode {
            val defaultMessage = defaultErrorCodes[code] ?: StringDecoder.decode("", "")
            return AdErrorCode(code, customMessage ?: defaultMessage)
        }

        /**
         * Behaves like create with no custom message, so every result carries either the mapped
         * text or the fallback.
         */
        fun fromCode(code: Int): AdErrorCode {
            val message = defaultErrorCodes[code] ?: StringDecoder.decode("", "")
            return AdErrorCode(code, message)
        }
    }

    /**
     * Builds the string by concatenating a decoded prefix, the code, a decoded separator, the
     * current message and a literal closing parenthesis. Because message is var, the output
     * reflects any change made after construction.
     */
    override fun toString(): String {
        return "${StringDecoder.decode("", "")}$code${StringDecoder.decode("", "")}$message)"
    }
}
