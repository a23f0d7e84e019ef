/*
 * A one-method callback that receives a single value of type T.
 */
package com.example.ad_lib.sdk.bean

interface WCallback<T> {
    fun onCall(value: T)
}
