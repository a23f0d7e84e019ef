/*
 * Mutable, kotlinx-serializable configuration: one purchase flag, three nullable ProduceBean lists
 * and a nullable event key string.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class GpConfig(
    var isNeedPurchase :Boolean,
    var consumableIds: List<ProduceBean>?,
    var nonConsumableIds: List<ProduceBean>?,
    var subscribeIds: List<ProduceBean>?,
    var adjust_event_key: String?
)
