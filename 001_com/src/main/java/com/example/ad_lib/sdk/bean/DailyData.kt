/*
 * Serializable per-date record of string-keyed counts; the map defaults to empty when absent.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class DailyData(
    val date: String,
    val timesMap: MutableMap<String, Int> = mutableMapOf()
)
