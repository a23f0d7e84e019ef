/*
 * Serializable holder pairing a splash id string with its mutable floor price.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
class SplashIdBean(var floorPrice: Float, var splashId: String)
