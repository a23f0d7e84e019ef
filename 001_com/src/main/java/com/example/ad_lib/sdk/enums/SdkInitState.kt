/*
 * Tracks SDK initialization as NONE, FAIL or SUCCESS, with ordinals running from 0 to 2.
 */
package com.example.ad_lib.sdk.enums

enum class SdkInitState {
    NONE, FAIL, SUCCESS
}
