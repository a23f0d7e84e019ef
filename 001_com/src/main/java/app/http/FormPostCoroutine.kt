/*
 * Sends a signed form-encoded POST on the IO dispatcher and returns the body parsed as
 * UserLoginApiResponse inside an ApiResult. RequestSigner first adds common parameters to a copy
 * of the caller's map. After the call, a response header is parsed as a date and written into
 * ApiClient's clock fields, which switches getServerTime to server time, and the same instant
 * calibrates the analytics SDK. A successful response marks the network available in
 * NetworkMonitor. Thrown exceptions become Failure, and mark the network unavailable only when the
 * message equals one decoded string.
 */
package app.http

import android.os.SystemClock
import app.elf.AppLog
import cn.thinkingdata.analytics.TDAnalytics
import com.example.ad_lib.sdk.bean.ApiResult
import com.example.ad_lib.sdk.bean.UserLoginApiResponse
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request

suspend fun postForm(
    params: Map<String, String>,
    url:String
): ApiResult<UserLoginApiResponse> = withContext(Dispatchers.IO) {
    try {
        // toMutableMap copies the map, so the added parameters never reach the caller's map.
        val signedParams = RequestSigner.addCommonParams(params.toMutableMap())

        val body = with(FormBody.Builder()) {
            signedParams.forEach { (k, v) -> add(k, v) }
            build()
        }

        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        // execute blocks this IO-dispatcher thread, and transport errors throw into the outer
        // catch.
        val response = ApiClient.httpClient.newCall(request).execute()

        // ===== 解析并校准服务器时间 =====
        response.header(StringCipher.StringDecoder.decode("", ""))?.let { serverDate ->
            try {
                val sdf = SimpleDateFormat(StringCipher.StringDecoder.decode("", ""), Locale.US).apply {
                    timeZone = java.util.TimeZone.getTimeZone(StringCipher.StringDecoder.decode("", ""))
                }
                // parse throws on a malformed header, and the inner catch only logs it, so a
                // failed time sync never turns the request into a Failure.
                val date: Date? = sdf.parse(serverDate)
                if (date != null) {
                    ApiClient.serverTimeMillis = date.time
                    // elapsedAtSync is taken right after parsing, so getServerTime measures
                    // elapsed time from this point.
                    ApiClient.elapsedAtSync = SystemClock.elapsedRealtime()
                    ApiClient.timeSynced = true

                    val calibrationLog = buildString {
                        append(StringCipher.StringDecoder.decode("", ""))
                        append(date)
                        append(StringCipher.StringDecoder.decode("", ""))
                        append(date.time)
                        append(StringCipher.StringDecoder.decode("", ""))
                        append(System.currentTimeMillis())
                    }
                    AppLog.debug(AppLog.TAG,calibrationLog)
                    TDAnalytics.calibrateTime(date.time)
                }
            } catch (e: Exception) {
                AppLog.error(AppLog.TAG, StringCipher.StringDecoder.decode("", "") + e.localizedMessage)
            }
        } ?: AppLog.error(
            AppLog.TAG,
            StringCipher.StringDecoder.decode("", ""))

        if (response.isSuccessful && response.body != null) {
            // 只有请求成功才更新监听中断状态
            NetworkMonitor.networkAvailable.postValue(true)
            val responseJson = response.body!!.string()
            ApiClient.parseResponse(responseJson, UserLoginApiResponse::class.java)
        } else {
            // A non-2xx status or a missing body yields a Failure whose message includes the
            // Response's string form.
            ApiResult.Failure(IOException(StringCipher.StringDecoder.decode("", "") + response))
        }
    } catch (e: Exception) {
        // 异常信息匹配时标记网络不可用
        if (StringCipher.StringDecoder.decode("", "") == e.message) {
            NetworkMonitor.networkAvailable.postValue(false)
        }
        ApiResult.Failure(e)
    }
}
