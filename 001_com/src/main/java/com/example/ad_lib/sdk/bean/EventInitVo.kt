/*
 * Immutable holder pairing an integer code and message with a DataBean payload and trace id.
 */
package com.example.ad_lib.sdk.bean

data class EventInitVo(
    val code: Int,
    val data: DataBean,
    val message: String,
    val traceId: String
)
