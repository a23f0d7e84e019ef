/*
 * A call's outcome, where Success carries data and Failure carries the exception.
 */
package com.example.ad_lib.sdk.bean

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Failure<out T>(val exception: Exception) : ApiResult<T>()
}
