/*
 * Ordinals follow the declaration order: INAPP is 0, SUBS is 1 and COMBINED is 2.
 */
package com.example.ad_lib.sdk.enums

/**
 * 已购查询的类型：一次性商品、订阅、购买结果（两者都有）
 */
enum class ProductType {
    INAPP,
    SUBS,
    COMBINED,
}
