/*
 * Holds process-wide mutable state for the remote SDK config, plus helpers for fetching and
 * parsing it. fetchOnlineConfig gates requests with the requesting flag and lastRequestTime. It
 * builds a GET URL from the app version and the configured app name via buildUrl, and hands the
 * reply to RemoteConfigCallback on the shared httpClient. parseParams and parseWeights turn
 * delimited key/value strings into maps.
 */
package app.billing

import ads.AdManager
import ads.BmsConfigCallback
import android.app.Application
import app.codec.StringCodec
import app.elf.AppLog
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object SdkUtils {

    var configCallback: BmsConfigCallback?=null
    var onlineConfig: String? = null
    var cachedWeights: Map<String, Double>? = null
    var cachedParams: LinkedHashMap<String, String>? = null
    var lastRequestTime: Long = 0
    var pending = false
    var thinkingLogFlag = 0
    var retryDelay = 0
    var failureCount = 0.0
    var flagValues = arrayOf(1,0,0,0)
    var logFlag= flagValues[0]
    var requesting = false
    val dollarPrices = HashMap<String, String>()
    var autoTrackTypes = arrayOf(2,32)
    var nativeCountdownSeconds = 30
    /**
     * Each phase is capped at 30 s, and callTimeout also caps the whole call, including connection
     * retries, at 30 s.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(30L, TimeUnit.SECONDS)
        .callTimeout(30L, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
    var codes=listOf(0,2,100)

    /**
     * Splits the input into entries, then splits each entry into key and value at the first
     * separator match. Every entry must contain a separator because the destructuring needs two
     * parts. Duplicate keys keep the last value, and the result keeps input order.
     */
    fun parseParams(paramStr: String): LinkedHashMap<String, String> {
        val parts = paramStr.split(Regex(StringCodec.decode("", ""))).filter { it.isNotEmpty() }
        return parts.associate {
            val (a, b) = it.split(Regex(StringCodec.decode("", "")), limit = 2)
            a to b
        }.toMap(LinkedHashMap(parts.size.coerceAtLeast(16)))
    }

    /**
     * Unlike parseParams, this skips entries with no separator or with a value that is not a
     * number instead of failing; for duplicate keys the last valid entry wins.
     */
    fun parseWeights(paramStr: String): Map<String, Double> {
        return paramStr.split(StringCodec.decode("", "")).filter { it.isNotEmpty() }.flatMap {
            it.split(StringCodec.decode("", ""), limit = 2).takeIf { parts -> parts.size == 2 }?.let { parts ->
                val value = parts[1].toDoubleOrNull()
                (if (value != null) listOf(parts[0] to value) else emptyList()).asIterable()
            } ?: emptyList()
        }.toMap()
    }

    fun fetchOnlineConfig() {
        // at most one request at a time, and only 30 minutes after the last one
        if (requesting || System.currentTimeMillis() - lastRequestTime < 1800000L) return

        // Set before the async call so that a second caller is turned away while this one runs.
        // When there is no request config, the flag is cleared at once so later calls are not
        // blocked.
        requesting=true
        AdManager.loadSdkConfig()?.requestConfig?.let {
            val baseUrl = StringCodec.decode("", "")
            val params = HashMap<String, String>()
            val appVersion = getAppVersion(AdManager.getAppContext())
            params[StringCodec.decode("", "")] = appVersion
            params[StringCodec.decode("", "")] = it.app_name.trim()
            AppLog.debug("${AppLog.TAG}", StringCodec.decode("", "") + appVersion + StringCodec.decode("", "") + it.app_name.trim())
            val assembledUrl = SdkUtils.buildUrl(baseUrl, params)
            val request = Request.Builder().url(assembledUrl).get().build()
            SdkUtils.httpClient.newCall(request).enqueue(RemoteConfigCallback())
        } ?: run { requesting = false }
    }


    fun getAppVersion(context: Application): String {
        val pm = context.packageManager
        return try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            // Falls back to an empty string when the package has no version name or the lookup
            // throws.
            pi.versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun buildUrl(url: String, params: HashMap<String, String>): String {
        // Each pair is written as key, separator, value, separator, in HashMap iteration order.
        // The final deleteCharAt drops the last character, so with no params it removes the "?"
        // and returns the URL unchanged.
        return url.plus("?").let { tempUrl ->
            StringBuilder(tempUrl).apply {
                if (params.isNotEmpty()) {
                    params.keys.forEach { key ->

                        append(key).append(StringCodec.decode("", "")).append(params[key]).append(StringCodec.decode("", ""))
                    }
                }
            }.run { deleteCharAt(length - 1) }.toString()
        }
    }

    fun getTimeZoneId(): String {
        val id = TimeZone.getDefault().id
        // Ids shorter than two characters are replaced by a fixed fallback.
        return if (id.length >= 2) id else StringCodec.decode("", "")
    }
}
