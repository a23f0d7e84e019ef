/*
 * Holds a decoded response: a status code, a message and an optional DataCheckBean payload.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * No field has a default value, so data can be null and callers must check it before use.
 */
@Serializable
data class DataCheckResponse(
    val code: Int,
    val message: String,
    val data: DataCheckBean?
)
