/*
 * Holds an app id and server URL as mutable, kotlinx-serializable fields.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class ThinkingConfig(var app_id: String, var server_url: String)
