/*
 * Ordinals follow the declaration order: CONSUMABLE is 0, NON_CONSUMABLE is 1 and SUBSCRIPTION is
 * 2.
 */
package com.example.ad_lib.sdk.enums

/**
 * 商品种类：消耗品、非消耗品、订阅
 */
enum class SkuProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION,
}
