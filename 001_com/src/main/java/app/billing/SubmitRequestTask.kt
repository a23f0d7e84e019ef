/*
 * Builds a purchase verification request from one purchase's details plus device, app, SDK and
 * timezone data. Its JSON is encrypted and posted asynchronously, and ApiCallback handles the
 * reply. Failures before sending go to the caller's lambda through dispatchCallback with HTTP code
 * -1 and a billing code: 130001 for a missing app id, 130003 for a JSON syntax error, and 130005
 * for blank JSON or any other exception.
 */
package app.billing

import ads.AdManager
import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.JsonSerializer
import billing.CryptoUtils
import codec.StringCodec
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.PurchaseVerifyRequest
import com.google.gson.JsonSyntaxException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class SubmitRequestTask(
    private val appId: String?,
    private val callback: (Boolean, Int, String, Boolean) -> Unit,
    private val originalJson: String,
    private val signature: String,
    private val type: Int,
    private val productName: String,
    private val dollarPrice: String?,
    private val price: Double,
    private val currency: String,
    private val orderId: String
) {
    suspend fun run() {
        // The app id is checked before any other work, so no request is built or logged without
        // one.
        if (appId.isNullOrEmpty()) {
            PurchaseReporter.dispatchCallback(
                -1,
                callback,
                130001,
                BillingCode.getMessageByCode(130001)
            )
            return
        }

        val deviceId = DeviceIds.getPrefsId() ?: StringCodec.decode("", "")
        val dollarPriceValue = dollarPrice ?: StringCodec.decode("", "")
        // Seconds since the epoch, truncated to Int: for example, 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        val submitTime = (System.currentTimeMillis() / 1000).toInt()
        val appVersion = SdkUtils.getAppVersion(AdManager.appContext)
        val sdkVersionName = WCommercialSDK.getSDKVersionName(AdManager.appContext)
        val timezone = SdkUtils.getTimeZoneId()

        val requestBody = PurchaseVerifyRequest(
            appId,
            originalJson,
            signature,
            deviceId,
            type,
            productName,
            dollarPriceValue,
            price,
            currency,
            orderId,
            submitTime,
            appVersion,
            sdkVersionName,
            timezone
        )

        // The narrower JsonSyntaxException clause must stay ahead of the general one; otherwise
        // the general clause would take it and report 130005.
        try {
            val json = JsonSerializer.toJson(requestBody)

            val requestDataLog =
                StringCodec.decode("", "") +
                    json

            // The JSON is logged in plain form, before encryption.
            AppLog.debug(AppLog.TAG, requestDataLog)

            if (json.isNullOrBlank()) {
                PurchaseReporter.dispatchCallback(
                    -1,
                    callback,
                    130005,
                    BillingCode.getMessageByCode(130005)
                )
                return
            }

            // The encrypted string, not the plain JSON, becomes the body, sent with
            // PurchaseReporter's MEDIA_TYPE.
            val encryptedJson = CryptoUtils.encryptAes(json)
            val rb = encryptedJson.toRequestBody(PurchaseReporter.MEDIA_TYPE)
            val request = Request.Builder()
                .url(StringCodec.decode("", ""))
                .post(rb)
                .build()

            val call = PurchaseReporter.httpClient.newCall(request)
            // enqueue returns at once; ApiCallback keeps the request so it can retry once on a
            // network failure.
            call.enqueue(ApiCallback(request, callback))
        } catch (e: JsonSyntaxException) {
            PurchaseReporter.dispatchCallback(
                -1,
                callback,
                130003,
                BillingCode.getMessageByCode(130003)
            )
        } catch (e: Exception) {
            PurchaseReporter.dispatchCallback(
                -1,
                callback,
                130005,
                BillingCode.getMessageByCode(130005)
            )
        }
    }
}
