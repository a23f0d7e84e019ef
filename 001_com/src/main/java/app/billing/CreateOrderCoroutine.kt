/*
 * Builds an order request for one product and sends it encrypted to the order endpoint. The
 * caller's callback is first stored on PurchaseReporter. A missing app id from the SDK config is
 * reported as billing code 220001, and a missing device id as 220002. The request is serialized to
 * JSON and AES-encrypted, then posted asynchronously. CreateOrderCallback handles the reply.
 * Serialization problems are reported as 220004 or 220005.
 */
package app.billing

import ads.AdManager
import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.JsonSerializer
import billing.CryptoUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.CreateOrderRequest
import com.google.gson.JsonSyntaxException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class CreateOrderCoroutine(private val callback: (Boolean, String?, Int, String) -> Boolean, private val productId: String, private val orderType: Int,){


    private suspend fun sendPostRequest(
        jsonPayload: String, productId: String) {
        val encrypted = CryptoUtils.encryptAes(jsonPayload)
        val body = encrypted.toRequestBody(PurchaseReporter.MEDIA_TYPE)
        val request = Request.Builder()
            .url(StringDecoder.decode("", "")).post(body).build()
        val call = PurchaseReporter.httpClient.newCall(request)
        // The request is passed along so the callback can re-enqueue it on failure. The enqueue
        // call does not wait for the reply.
        call.enqueue(CreateOrderCallback(request, productId))
    }


    suspend fun run() {
        // This is assigned before the checks, so it is already set when a check below returns
        // early.
        PurchaseReporter.callback = callback
        val config = AdManager.loadSdkConfig()
        val appId = config?.requestConfig?.app_id
        val deviceId = DeviceIds.getPrefsId()

        if (appId.isNullOrBlank()) {
            PurchaseReporter.logAndPost(productId, 220001, BillingCode.getMessageByCode(220001))
            return
        }
        if (deviceId.isNullOrBlank()) {
            PurchaseReporter.logAndPost(productId, 220002, BillingCode.getMessageByCode(220002))
            return
        }

        val requestData = CreateOrderRequest(
            app_id = appId,
            gaid = deviceId,
            w_type = orderType,
            w_product_name = productId,
            ts = (System.currentTimeMillis() / 1000L).toInt(),
            ver = SdkUtils.getAppVersion(AdManager.getAppContext()),
            sdk_ver = WCommercialSDK.getSDKVersionName(AdManager.getAppContext()),
            tz = SdkUtils.getTimeZoneId()
        )

        try {
            val jsonPayload = JsonSerializer.toJson(requestData)
            AppLog.debug(StringDecoder.decode("","") + jsonPayload)

            // A null or blank serialization counts as a failure and uses the same code as
            // unexpected exceptions.
            if (jsonPayload.isNullOrBlank()) {
                PurchaseReporter.logAndPost(productId, 220005, BillingCode.getMessageByCode(220005))
                return
            }
            sendPostRequest(jsonPayload, productId)
        } catch (e: JsonSyntaxException) {
            PurchaseReporter.logAndPost(productId, 220004, BillingCode.getMessageByCode(220004))
        } catch (e: Exception) {
            PurchaseReporter.logAndPost(productId, 220005, BillingCode.getMessageByCode(220005))
        } }

}
