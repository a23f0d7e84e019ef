/*
 * The second constructor takes the debug message and response code from a Play BillingResult, so
 * callers pass only the error type with it.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.BillingResult
import com.example.ad_lib.sdk.enums.ErrorType

/**
 * 交给失败回调的结果：错误类型、错误码和说明
 */
data class BillingResponse(val errorType: ErrorType, val debugMessage: String, val responseCode: Int) {
    constructor(errorType: ErrorType, billingResult: BillingResult) :
        this(errorType, billingResult.debugMessage, billingResult.responseCode)
}
