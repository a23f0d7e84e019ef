/*
 * Acknowledges a consumed order with a remote service. run() first checks that an app id is
 * configured and that the order id is non-blank. It then builds an AckRequest from the app id,
 * order id, current Unix seconds, app version, SDK version and time zone. The request is
 * serialized to JSON, AES-encrypted and posted asynchronously through PurchaseReporter's shared
 * HTTP client, and RetryCallback handles the reply. Each failure before the send is reported
 * through PurchaseReporter.reportPurchase with status -1 and its own BillingCode, after which
 * run() returns.
 */
package app.billing

import ads.AdManager
import app.elf.AppLog
import app.elf.JsonSerializer
import billing.CryptoUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AckRequest
import com.example.ad_lib.sdk.bean.BillingCode
import com.google.gson.JsonSyntaxException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import strings.StringDecoder

/**
 * 确认单笔订单已消费
 * @param orderId 商品订单id
 */
internal class AckPurchase(private val orderId: String) {
    suspend fun run() {

        val sdkConfig = AdManager.loadSdkConfig()
        val appId = sdkConfig?.requestConfig?.app_id
        // isNullOrBlank covers a missing config, a missing request config and an absent or blank
        // app_id alike, because the safe-call chain yields null for any missing link.
        if (appId.isNullOrBlank()) {
            PurchaseReporter.reportPurchase(
                -1,
                BillingCode.getMessageByCode(500001),
                500001,
                orderId
            )
            return
        }

        if (orderId.isBlank()) {
            PurchaseReporter.reportPurchase(
                -1,
                BillingCode.getMessageByCode(500002),
                500002,
                orderId
            )
            return
        }

        // The timestamp is milliseconds divided by 1000, giving whole seconds narrowed to Int.
        val requestBody = AckRequest(
            appId,
            orderId,
            (System.currentTimeMillis() / 1000).toInt(),
            SdkUtils.getAppVersion(AdManager.getAppContext()),
            WCommercialSDK.getSDKVersionName(AdManager.getAppContext()),
            SdkUtils.getTimeZoneId(),
        )

        try {
            val requestStr = JsonSerializer.serialize(requestBody)
            AppLog.debug(StringDecoder.decode("", "") + requestStr)

            // This check runs after the debug log, so a null or blank serialization is still
            // logged before 500005 is reported.
            if (requestStr.isNullOrBlank()) {
                PurchaseReporter.reportPurchase(
                    -1,
                    BillingCode.getMessageByCode(500005),
                    500005,
                    orderId
                )
                return
            }
            val encrypted = CryptoUtils.encryptAes(requestStr)
            val requestBodyJson =
                encrypted.toRequestBody(PurchaseReporter.MEDIA_TYPE)

            val requestBuilder = Request.Builder()
                .url(StringDecoder.decode("", ""))
                .post(requestBodyJson)

            val retryRequest = requestBuilder.build()
            val call = PurchaseReporter.httpClient.newCall(retryRequest)
            // enqueue returns at once, so run() finishes before any response arrives. Success or
            // failure after this point belongs to RetryCallback, not to the catch blocks below.
            call.enqueue(RetryCallback(retryRequest, orderId))
        } catch (e: JsonSyntaxException) {
            // Serialization problems raised as JsonSyntaxException map to 500004. This catch must
            // stay ahead of the general Exception catch, or it would never be reached.
            PurchaseReporter.reportPurchase(
                -1,
                BillingCode.getMessageByCode(500004),
                500004,
                orderId
            )
            return
        } catch (e: Exception) {
            // Any other exception from serialization, encryption or request building maps to
            // 500005, the same code used for a blank body.
            PurchaseReporter.reportPurchase(
                -1,
                BillingCode.getMessageByCode(500005),
                500005,
                orderId
            )
            return
        }
    }
}
