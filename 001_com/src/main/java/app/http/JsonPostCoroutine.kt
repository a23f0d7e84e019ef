/*
 * Generic JSON counterpart of postForm. Keys are stringified and the map is passed through
 * RequestSigner.signParams, serialized with the shared Moshi and posted under a decoded media
 * type, and the response is parsed into responseClass. It reads the same date header and
 * calibrates the analytics SDK. Unlike postForm, it does not write ApiClient's clock fields, so
 * these calls never change what getServerTime returns. Network-state updates and error mapping
 * follow the same rules as postForm.
 */
package app.http

import app.elf.AppLog
import cn.thinkingdata.analytics.TDAnalytics
import com.example.ad_lib.sdk.bean.ApiResult
import com.squareup.moshi.adapter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@OptIn(ExperimentalStdlibApi::class)
suspend fun <T> postJson(
    params: Map<String?, Any?>,
    url: String,
    responseClass: Class<T>
): ApiResult<T> = withContext(Dispatchers.IO) {
    try {
        // mapKeys with toString turns a null key into the text "null", and when two keys produce
        // the same string the later entry wins.
        val signedParams=RequestSigner.signParams(params.mapKeys { it.key.toString() }.toMutableMap())
        // The reified adapter<T>() extension relies on typeOf, which is why the function opts in
        // to ExperimentalStdlibApi.
        val jsonBody = ApiClient.moshi.adapter<Map<String, Any?>>().toJson(signedParams)
        AppLog.debug(StringCipher.StringDecoder.decode("", ""), StringCipher.StringDecoder.decode("", "") + jsonBody)
        val mediaType = StringCipher.StringDecoder.decode("", "").toMediaTypeOrNull()
        val body = jsonBody!!.toRequestBody(mediaType)
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        val response = ApiClient.httpClient.newCall(request).execute()
        // 解析服务器时间并校准埋点时间
        response.header(StringCipher.StringDecoder.decode("", ""))?.let { serverDate ->
            try {
                val sdf = SimpleDateFormat(StringCipher.StringDecoder.decode("", ""), Locale.US).apply {
                    timeZone = java.util.TimeZone.getTimeZone(StringCipher.StringDecoder.decode("", ""))
                }
                val date: Date? = sdf.parse(serverDate)
                if (date != null) {
                    val calibrationLog = buildString {
                        append(StringCipher.StringDecoder.decode("", ""))
                        append(date)
                        append(StringCipher.StringDecoder.decode("", ""))
                        append(date.time)
                        append(StringCipher.StringDecoder.decode("", ""))
                        append(System.currentTimeMillis())
                    }
                    AppLog.debug(AppLog.TAG, calibrationLog)
                    TDAnalytics.calibrateTime(date.time)
                }
            } catch (e: Exception) {
                AppLog.error(AppLog.TAG, StringCipher.StringDecoder.decode("", "") + e.message)
            }
        }
        // Only this success branch posts true, so an HTTP error response leaves the availability
        // flag unchanged.
        if (response.isSuccessful && response.body != null) {
            // 只有请求成功才更新监听中断状态
            NetworkMonitor.networkAvailable.postValue(true)
            val responseJson = response.body!!.string()
            ApiClient.parseResponse(responseJson, responseClass)
        } else {
            // The Failure message joins the status code and the reason phrase with decoded
            // separators.
            ApiResult.Failure(IOException(StringCipher.StringDecoder.decode("", "") + response.code+StringCipher.StringDecoder.decode("", "") + response.message))
        }
    } catch (e: Exception) {
        // 异常信息匹配时标记网络不可用
        if (StringCipher.StringDecoder.decode("", "")==e.message) {
            NetworkMonitor.networkAvailable.postValue(false)
        }
        ApiResult.Failure(e)
    }
}
