/*
 * Adds common request parameters and MD5 signatures to parameter maps. addCommonParams stamps
 * time, app version, a build string and time zone, then signs the sorted remaining entries;
 * signParams signs an arbitrary map. Both change and return the same map, and both append the
 * shared secret before hashing.
 */
package app.http

import ads.AdManager
import com.example.ad_lib.R
import java.security.MessageDigest
import java.util.Base64
import java.util.TimeZone
import java.util.TreeMap

object RequestSigner {
    private val secret = StringDecoder.TextResolver.decode("", "")
    private val commonParamsExcludedKey = StringDecoder.TextResolver.decode("", "")
    private val signExcludedKey = StringDecoder.TextResolver.decode("", "")

    fun addCommonParams(params: MutableMap<String, String>): MutableMap<String, String> {
        // Timestamp in whole seconds since the epoch.
        params[StringDecoder.TextResolver.decode("", "")] = (System.currentTimeMillis() / 1000L).toString()
        params[StringDecoder.TextResolver.decode("", "")] = run {
            val ctx = AdManager.appContext
            val packageManager = ctx.packageManager
            var versionName = ""
            try {
                // Stays empty if the package lookup fails or has no version name.
                packageManager.getPackageInfo(ctx.packageName, 0).versionName?.let { versionName = it }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            versionName
        }
        params[StringDecoder.TextResolver.decode("", "")] = AdManager.appContext.getString(R.string.wonder_os_google_version)
        val systemZone = TimeZone.getDefault()
        // Zone ids shorter than two characters are replaced by a decoded default.
        params[StringDecoder.TextResolver.decode("", "")] = systemZone.id.takeIf {
            it.length >= 2
        } ?: StringDecoder.TextResolver.decode("", "")

        // Entries whose key matches the excluded key, ignoring case, are dropped; the rest are
        // sorted by key and joined as key=value pairs.
        val baseSignStr = params.entries
            .filterNot { (key, _) -> key.equals(commonParamsExcludedKey, ignoreCase = true) }
            .sortedBy { it.key }
            .associate { (key, value) -> key to value }
            .entries
            .joinToString(separator = StringDecoder.TextResolver.decode("", "")) { (k, v) -> "$k=$v" }

        val baseSign = md5(baseSignStr + secret)
        // Stored after hashing, so the signature is not part of its own signed string.
        params[StringDecoder.TextResolver.decode("", "")] = baseSign
        return params
    }

    fun signParams(params: MutableMap<String, Any?>): MutableMap<String, Any?> {
        // TreeMap keeps keys in natural order, so the signed text does not depend on the input
        // map's order.
        val sortedParams = TreeMap<String, String>()
        params.forEach { (k, v) ->
            if (!k.equals(signExcludedKey, true)) {
                // Null values sign as empty strings.
                sortedParams[k] = v?.toString().orEmpty()
            }
        }
        val data = buildString {
            sortedParams.forEach { (key, value) ->
                if (StringDecoder.TextResolver.decode("", "") != key) {
                    // The separator goes only between pairs, never before the first.
                    if (isNotEmpty()) append(StringDecoder.TextResolver.decode("", ""))
                    append("$key=$value")
                }
            }
            append(secret)
        }
        params[StringDecoder.TextResolver.decode("", "")] = md5(data)
        return params
    }

    /**
     * Hashes the UTF-8 bytes and formats each byte with a decoded pattern.
     */
    fun md5(data: String): String =
        MessageDigest.getInstance(StringDecoder.TextResolver.decode("", ""))
            .digest(data.toByteArray())
            .joinToString("") { StringDecoder.TextResolver.decode("", "").format(it) }

    /**
     * Standard Base64 with padding over the UTF-8 bytes.
     */
    fun base64Encode(str: String): String =
        Base64.getEncoder().encodeToString(str.toByteArray())
}
