/*
 * Holds process-wide HTTP state: a shared OkHttp client and Moshi instance, plus a server clock
 * that postForm sets from a response header. getServerTime adds the monotonic time elapsed since
 * that sync to the stored server time, and falls back to the device wall clock until a sync has
 * happened. parseResponse turns a JSON body into an ApiResult, mapping a null or thrown parse
 * result to Failure.
 */
package app.http

import android.os.SystemClock
import app.elf.AppLog
import com.example.ad_lib.sdk.bean.ApiResult
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object ApiClient {
    @Volatile
    var serverTimeMillis: Long = System.currentTimeMillis()

    @Volatile
    var elapsedAtSync: Long = SystemClock.elapsedRealtime()

    @Volatile
    var timeSynced: Boolean = false

    //构建支持 Kotlin 类的 Moshi 实例
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(LoggingInterceptor())
        .retryOnConnectionFailure(true)
        .build()

    fun getServerTime(): Long {
        return if (timeSynced) {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
            // Example: synced to server time 1,000,000 at elapsedRealtime 5,000, a call at
            // elapsedRealtime 8,000 returns 1,003,000, whatever the device clock says.
            val elapsed = SystemClock.elapsedRealtime() - elapsedAtSync
            serverTimeMillis + elapsed
        } else {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
            System.currentTimeMillis()
        }
    }

    fun <T> parseResponse(json: String, clazz: Class<T>): ApiResult<T> {
        val adapter = moshi.adapter(clazz)
        return try {
            val result = adapter.fromJson(json)
            // A JSON literal null makes fromJson return null, which becomes a Failure rather than
            // a Success.
            if (result != null) ApiResult.Success(result)
            else ApiResult.Failure(IOException(StringCipher.StringDecoder.decode("", "")))
        } catch (e: Exception) {
            ApiResult.Failure(e)
        }
    }
}
