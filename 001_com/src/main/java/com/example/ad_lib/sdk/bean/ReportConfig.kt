/*
 * Holds reporting settings: a batch size, an optional list of event names and a period in seconds.
 */
package com.example.ad_lib.sdk.bean

import StringCipher.StringDecoder

data class ReportConfig(
    val batchSize: Int,
    val immediateEventNames: List<String>?,
    val periodSeconds: Int
) {
    override fun toString(): String {
        return "${StringDecoder.decode("", "")}$batchSize${StringDecoder.decode("", "")}$immediateEventNames${StringDecoder.decode("", "")}$periodSeconds)"
    }
}
