/*
 * Models one configuration record as a serializable class: a version number, a key string,
 * optional id lists per ad kind, and nested config objects.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so the default Json decoding requires every key, including the
 * nullable ones.
 */
@Serializable
data class SDKConfig(
    var config_version: Int,
    var isAppKey: String,
    var bannerIds: List<String>?,
    var interIds: List<String>?,
    var rewardIds: List<String>?,
    var nativeAdIds: List<String>?,
    var requestConfig: RequestConfig,
    var ajConfig: AjConfig,
    var thConfig: ThinkingConfig?,
    var gpConfig: GpConfig,
    var fool: List<String>?
)
