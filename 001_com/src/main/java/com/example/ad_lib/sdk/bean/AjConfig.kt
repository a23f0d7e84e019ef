/*
 * A serializable holder for a single mutable token string.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class AjConfig(var token: String)
