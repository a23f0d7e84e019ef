/*
 * adType is the ordinal, so ALL is 0 and NATIVE is 4, and reordering the values changes them.
 */
package com.example.ad_lib.sdk.enums

enum class AdBanType {
    ALL, REWARD, INSERT, BANNER, NATIVE;

    val adType: Int get() = ordinal

    val adTypeName: String get() = name
}
