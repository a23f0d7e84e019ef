package com.example.ad_lib.sdk.enums

/**
 * Google Play 对所需功能的支持状态
 */
enum class SupportState {
    SUPPORTED,
    DISCONNECTED,
    NOT_SUPPORTED,
}
