/*
 * Returns the telephony network country, falling back to the default locale's country, or null
 * when both are empty.
 */
package app.http

import ads.AdManager
import android.telephony.TelephonyManager
import java.util.Locale

object NetworkCountry {
    var fallback: String = ""

    fun getNetworkCountry(): String? {
        val tm = AdManager.appContext.getSystemService(StringDecoder.TextResolver.decode("", "")) as TelephonyManager
        var countryCode = tm.networkCountryIso
        if (countryCode.isNullOrEmpty()) {
            // Only the locale value is uppercased; the network value is returned as reported.
            countryCode = Locale.getDefault().country.uppercase()
        }
        return countryCode.ifEmpty { null }
    }

}
