/*
 * Supplies device identifiers: a new hashed random ID on every call, a Settings.Secure value, and
 * a stored preference string. The last two are cached in public mutable fields and reread only
 * while the cache is null or blank (Secure) or empty (prefs).
 */
package app.elf

import ads.AdManager
import ads.LogFormatter
import android.provider.Settings
import android.text.TextUtils
import strings.StringLookup
import java.security.MessageDigest
import java.util.UUID

object DeviceIds {
    @JvmField
    var cachedSecureSetting: String? = null

    @JvmField
    var prefsId: String? = null

    // Hex digest of a random UUID plus the current time; falls back to the raw UUID on failure.
    @JvmStatic
    fun generateUniqueId(): String {
        val raw = UUID.randomUUID().toString()
        AppLog.debug(AppLog.TAG, LogFormatter.format("", "", StringBuilder(), raw))
        return try {
            MessageDigest.getInstance(StringLookup.lookup("", "")).let { md ->
                md.digest(raw.toByteArray()).joinToString("") {
                    String.format(StringLookup.lookup("", ""), it)
                }
            } + "-" + System.currentTimeMillis()
        } catch (e: Exception) {
            // A digest failure keeps the same shape, the raw UUID then a hyphen and epoch
            // milliseconds, so both paths end in a timestamp suffix.
            raw + "-" + System.currentTimeMillis()
        }
    }

    @JvmStatic
    fun getAndroidId(): String? {
            if (cachedSecureSetting.isNullOrBlank()) {
                cachedSecureSetting = Settings.Secure.getString(
                    AdManager.getAppContext().contentResolver,
                    StringLookup.lookup("", "")
                )
            }
            return cachedSecureSetting
        }

    @JvmStatic
    fun getPrefsId(): String? {
            if (TextUtils.isEmpty(prefsId)) {
                // A null preferences object or an absent key yields an empty string, which leaves
                // prefsId empty so the next call reads again.
                prefsId = PreferenceStore.getInstance()
                    .getPreferences()
                    ?.getString(
                        StringLookup.lookup("", ""),
                        ""
                    ) ?: ""
            }
            return prefsId
        }
}
