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

class CreateOrderCoroutine(private val callback: Function4<*, *, *, *, *>, private val orderKey: String, private val orderType: Int,){


    private suspend fun sendPostRequest(
        jsonPayload: String, orderKey: String) {
        val encrypted = CryptoUtils.encrypt(jsonPayload)
        val body = encrypted.toRequestBody(PurchaseReporter.mediaType)
        val request = Request.Builder()
            .url(StringDecoder.decode("", "")).post(body).build()
        val call = PurchaseReporter.client.newCall(request)
        call.enqueue(CreateOrderCallback(request, orderKey))
    }


    suspend fun run() {
        PurchaseReporter.callback = callback
        val config = AdManager.getSdkConfig()
        val appId = config?.requestConfig?.app_id
        val deviceId = DeviceIds.getPrefsId()

        if (appId.isNullOrBlank()) {
            PurchaseReporter.logAndPost(orderKey, 220001, BillingCode.getMessageByCode(220001))
            return
        }
        if (deviceId.isNullOrBlank()) {
            PurchaseReporter.logAndPost(orderKey, 220002, BillingCode.getMessageByCode(220002))
            return
        }

        val requestData = CreateOrderRequest(
            appid = appId,
            ppid = deviceId,
            w_order_original_platform = orderType,
            order_id = orderKey,
            order_timestamp = (System.currentTimeMillis() / 1000L).toInt(),
            app_version = SdkUtils.getAppVersion(AdManager.getAppContext()),
            w_sdk_version = WCommercialSDK.getSDKVersionName(AdManager.getAppContext()),
            os_timezone = SdkUtils.getTimeZoneId()
        )

        try {
            val jsonPayload = JsonSerializer.toJson(requestData)
            AppLog.d(StringDecoder.decode("","") + jsonPayload)

            if (jsonPayload.isNullOrBlank()) {
                PurchaseReporter.logAndPost(orderKey, 220005, BillingCode.getMessageByCode(220005))
                return
            }
            sendPostRequest(jsonPayload, orderKey)
        } catch (e: JsonSyntaxException) {
            PurchaseReporter.logAndPost(orderKey, 220004, BillingCode.getMessageByCode(220004))
        } catch (e: Exception) {
            PurchaseReporter.logAndPost(orderKey, 220005, BillingCode.getMessageByCode(220005))
        } }

}
