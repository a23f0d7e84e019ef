/*
 * Immutable value holder pairing a numeric code and message with a trace id, compared and copied
 * by value.
 */
package com.example.ad_lib.sdk.bean

data class EventSendResponse(
    val code: Int,
    val message: String,
    val traceId: String
)
