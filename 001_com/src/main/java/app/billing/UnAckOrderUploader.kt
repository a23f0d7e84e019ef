/*
 * Sends the device's unacknowledged-order request to the server. It first requires a device id and
 * an app id, then builds an UnAckOrderRequest and serializes it with Gson. The JSON is encrypted
 * with CryptoUtils.encryptAes and posted through PurchaseReporter's shared HTTP client, and
 * UnAckOrderCallback handles the reply. A failure before the call is reported once through
 * PurchaseReporter.postToMain with code -1, and the method then returns.
 */
package app.billing

import ads.AdManager
import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.JsonSerializer
import billing.CryptoUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.UnAckOrderRequest
import com.google.gson.JsonSyntaxException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import strings.StringCodec

/**
 * 上报未确认订单请求
 * 参数缺失或出错时通过 PurchaseReporter 返回错误
 */
internal class UnAckOrderUploader {
    
    // 异步执行流程
    
    suspend fun run(): Unit = reportUnAckOrders()
    internal suspend fun reportUnAckOrders() {
        // Before AdManager has started initializing, the device id is empty, and the check below
        // reports that as a -1 error.
        val deviceId = if (!AdManager.initStarted) {
            AppLog.debug(AppLog.TAG, StringCodec.decode("", ""))
            ""
        } else DeviceIds.getPrefsId()
        val config = AdManager.loadSdkConfig()
        val appId = config?.requestConfig?.app_id
        when {
            deviceId.isNullOrBlank() -> {
                PurchaseReporter.postToMain(-1, StringCodec.decode("", ""))
                return
            }
            appId.isNullOrBlank() -> {
                PurchaseReporter.postToMain(-1, StringCodec.decode("", ""))
                return
            }
            else -> {}
        }
        // Seconds since the epoch, as an Int; for example, 1,700,000,000,500 ms gives
        // 1,700,000,000.
        val timestamp = (System.currentTimeMillis() / 1000).toInt()
        val appVersion = SdkUtils.getAppVersion(AdManager.getAppContext())
        val sdkVersion = WCommercialSDK.getSDKVersionName(AdManager.getAppContext())
        val timezone = SdkUtils.getTimeZoneId()
        val orderRequest = UnAckOrderRequest(appId, deviceId, timestamp, appVersion, sdkVersion, timezone)
        try {
            val json = JsonSerializer.serialize(orderRequest)
            AppLog.debug(AppLog.TAG, StringCodec.decode("", "") + json)
            // A null or blank serialization is reported as an error instead of posting an empty
            // body.
            if (json.isNullOrBlank()) {
                PurchaseReporter.postToMain(-1, StringCodec.decode("", ""))
                return
            }
            val encrypted = CryptoUtils.encryptAes(json)
            AppLog.debug(AppLog.TAG, StringCodec.decode("", "") + encrypted)
            val body = encrypted.toRequestBody(PurchaseReporter.MEDIA_TYPE)
            val httpRequest = Request.Builder().url(StringCodec.decode("", "")).post(body).build()
            // enqueue returns at once, and the response reaches UnAckOrderCallback, not this
            // coroutine.
            PurchaseReporter.httpClient.newCall(httpRequest)
                .enqueue(UnAckOrderCallback(httpRequest))
        }
        catch (e: JsonSyntaxException) {
            PurchaseReporter.postToMain(-1, StringCodec.decode("", ""))
        }
        catch (e: java.lang.Exception) {
            PurchaseReporter.postToMain(-1, StringCodec.decode("", "") + e.message)
        }
    }
}
