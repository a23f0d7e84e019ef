/*
 * Handles the reply to an IP lookup as an OkHttp callback, storing location fields and tagging
 * Adjust with a hashed country code. A 200 reply needs a parsable body with code 0 and a non-blank
 * country abbreviation. In that case it stores province, country, nation and IP, sets the hashed
 * country, and reports whether the province is in encodedStrings. On every other outcome, the
 * device's own country code, if present, is used for the Adjust parameter and config gets false.
 */
package app.dialog

import ads.AdManager
import app.dialog.AppHelper.config
import app.dialog.AppHelper.encodedStrings
import app.dialog.AppHelper.getCountryCode
import ads.StringAppender
import app.elf.AppLog
import app.elf.JsonSerializer
import app.elf.KvStore
import app.elf.PreferenceStore
import billing.CryptoUtils
import cipher.StringCipher
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.IpInfo
import com.google.gson.JsonSyntaxException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class IpInfoCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        AppLog.debug(AppLog.TAG, StringCipher.decode("", ""))
        // A network failure reports false without setting any Adjust parameter.
        config?.onCall(false)
    }

    override fun onResponse(call: Call, response: Response) {
        if (200 == response.code) {
            val bytes = response.body?.bytes()
            if (bytes == null) {
                // Fall back to the device's own country code
                AdManager.getAppContext().getCountryCode()?.let {
                    Adjust.addGlobalPartnerParameter(StringCipher.decode("", ""), CryptoUtils.digestHex(it))
                }
                config?.onCall(false)
                return
            }

            val data = String(bytes, Charsets.UTF_8)
            val ipInfo = try {
                JsonSerializer.fromJson(data, IpInfo::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
            AppLog.debug(AppLog.TAG, StringCipher.decode("", "") + ipInfo)
            // An unparsable body, which becomes null in the catch above, and any code other than 0
            // both take the device-country fallback and report false.
            if (ipInfo == null || ipInfo.code != 0) {
                AdManager.getAppContext().getCountryCode()?.let {
                    Adjust.addGlobalPartnerParameter(StringCipher.decode("", ""), CryptoUtils.digestHex(it))
                }
                config?.onCall(false)
                return
            }

            val countryCode = ipInfo.data.nation_name_en_abbr
            if (countryCode.isNotBlank()) {
                PreferenceStore.getInstance().put(StringCipher.decode("", ""), ipInfo.data.province)
                PreferenceStore.getInstance().put(StringCipher.decode("", ""), countryCode)
                val nationKey = StringCipher.decode("", "")
                val nation = ipInfo.data.nation
                // nation and ip_address are written to KvStore only when non-null, and nothing is
                // written while KvStore.store is null.
                if (nation != null) {
                    KvStore.store?.encode(nationKey, nation)
                }
                val ipKey = StringCipher.decode("", "")
                val ipAddress = ipInfo.data.ip_address
                if (ipAddress != null) {
                    KvStore.store?.encode(ipKey, ipAddress)
                }
                // Lowercasing with Locale.ENGLISH makes US and us hash the same, while the
                // fallback paths hash the device code exactly as returned.
                val countryHash = CryptoUtils.digestHex(countryCode.lowercase(Locale.ENGLISH))
                AppLog.debug(AppLog.TAG,
                    StringAppender.append("", "", StringAppender.append("", "", StringBuilder(), countryCode), countryHash)
                        .append(StringCipher.decode("", ""))
                        .append(ipInfo.data.province).toString())
                Adjust.addGlobalPartnerParameter(StringCipher.decode("", ""), countryHash)
                // Reports true only when the province string appears in encodedStrings.
                config?.onCall(encodedStrings.contains(ipInfo.data.province))
            } else {
                AdManager.getAppContext().getCountryCode()?.let {
                    Adjust.addGlobalPartnerParameter(StringCipher.decode("", ""), CryptoUtils.digestHex(it))
                }
                config?.onCall(false)
            }
        } else {
            AppLog.debug(AppLog.TAG, StringCipher.decode("", ""))
            AdManager.getAppContext().getCountryCode()?.let {
                Adjust.addGlobalPartnerParameter(StringCipher.decode("", ""), CryptoUtils.digestHex(it))
            }
            config?.onCall(false)
        }
    }
}
