/*
 * Turns integer billing result codes into message strings. Int constants name each code, and a
 * read-only map built once, when the object is first accessed, pairs most of them with a message
 * from a StringDecoder.decode call. getMessageByCode looks a code up in that map and, when it
 * finds nothing, decodes a default message instead, so callers always get a non-null String.
 */
package com.example.ad_lib.sdk.bean

import StringCipher.StringDecoder

/**
 * Codes are grouped by range: a round value such as 120000 stands for one condition, while base
 * plus 1 to n, such as 130001 to 130010, numbers the variants of one failure family.
 */
object BillingCode {
    const val CODE_CLIENT_NOT_READY = 100000
    const val CODE_CLIENT_DISCONNECTED = 110000

    const val CODE_PRODUCT_NOT_EXIST = 120000

    /**
     * Each numbered variant needs its own messageMap entry; a new CODE_CONSUME_ERROR11 without one
     * would get the default message.
     */
    const val CODE_CONSUME_ERROR1 = 130001
    const val CODE_CONSUME_ERROR2 = 130002
    const val CODE_CONSUME_ERROR3 = 130003
    const val CODE_CONSUME_ERROR4 = 130004
    const val CODE_CONSUME_ERROR5 = 130005
    const val CODE_CONSUME_ERROR6 = 130006
    const val CODE_CONSUME_ERROR7 = 130007
    const val CODE_CONSUME_ERROR8 = 130008
    const val CODE_CONSUME_ERROR9 = 130009
    const val CODE_CONSUME_ERROR10 = 130010


    const val CODE_USER_CANCELED = 140000

    const val CODE_SERVICE_UNAVAILABLE = 150000

    const val CODE_BILLING_UNAVAILABLE = 160000

    const val CODE_ITEM_UNAVAILABLE = 170000

    const val CODE_DEVELOPER_ERROR = 180000

    const val CODE_ERROR = 190000

    const val CODE_ITEM_ALREADY_OWNED = 200000

    const val CODE_PLATFORM_ERROR1 = 220001
    const val CODE_PLATFORM_ERROR2 = 220002
    const val CODE_PLATFORM_ERROR3 = 220003
    const val CODE_PLATFORM_ERROR4 = 220004
    const val CODE_PLATFORM_ERROR5 = 220005
    const val CODE_PLATFORM_ERROR6 = 220006
    const val CODE_PLATFORM_ERROR7 = 220007

    const val CODE_NETWORK_ERROR = 230000

    const val CODE_FEATURE_NOT_SUPPORTED = 240000

    /**
     * None of the 5000xx codes appear in messageMap, so getMessageByCode(500003), for example,
     * misses the map and returns the default message.
     */
    const val CODE_PROPS_ACK_ERROR1 = 500001
    const val CODE_PROPS_ACK_ERROR2 = 500002
    const val CODE_PROPS_ACK_ERROR3 = 500003
    const val CODE_PROPS_ACK_ERROR4 = 500004
    const val CODE_PROPS_ACK_ERROR5 = 500005
    const val CODE_PROPS_ACK_ERROR6 = 500006
    const val CODE_PROPS_ACK_ERROR7 = 500007

    // Codes without an entry here fall back to a default message
    private val messageMap = mapOf(
        CODE_CLIENT_NOT_READY to StringDecoder.decode("", ""),
        CODE_CLIENT_DISCONNECTED to StringDecoder.decode("", ""),

        CODE_PRODUCT_NOT_EXIST to StringDecoder.decode("", ""),

        CODE_CONSUME_ERROR1 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR2 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR3 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR4 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR5 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR6 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR7 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR8 to StringDecoder.decode("", ""),
        CODE_CONSUME_ERROR9 to "",
        CODE_CONSUME_ERROR10 to StringDecoder.decode("", ""),

        CODE_USER_CANCELED to StringDecoder.decode("", ""),

        CODE_SERVICE_UNAVAILABLE to StringDecoder.decode("", ""),

        CODE_BILLING_UNAVAILABLE to StringDecoder.decode("", ""),

        CODE_ITEM_UNAVAILABLE to StringDecoder.decode("", ""),

        CODE_DEVELOPER_ERROR to StringDecoder.decode("", ""),

        CODE_ERROR to StringDecoder.decode("", ""),

        CODE_ITEM_ALREADY_OWNED to StringDecoder.decode("", ""),

        CODE_PLATFORM_ERROR1 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR2 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR3 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR4 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR5 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR6 to StringDecoder.decode("", ""),
        CODE_PLATFORM_ERROR7 to StringDecoder.decode("", ""),

        CODE_NETWORK_ERROR to StringDecoder.decode("", ""),

        CODE_FEATURE_NOT_SUPPORTED to StringDecoder.decode("", "")
    )

    /**
     * Any Int is accepted: a mapped code returns its stored message, while 0, negatives and
     * unknown values all take the elvis fallback.
     */
    fun getMessageByCode(code: Int): String {
        // The fallback string is decoded again on every miss, unlike the map values, which are
        // decoded once at initialization.
        return messageMap[code] ?: StringDecoder.decode("", "")
    }
}
