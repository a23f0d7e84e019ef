/*
 * Each put opens an editor on the default preferences and applies one value. When no preferences
 * are available, the null-safe chain makes every put and getString do nothing and return null.
 * getPreferences keeps the store after the first lookup that returns one.
 */
package app.elf

import ads.AdManager
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The app's SharedPreferences (the default file), opened on first use. */
object PreferenceStore {
    // The ad counters: AdTracker writes them, AdManager and AdCacheManager read them.
    const val showCountKey = "show_count"
    const val clickCountKey = "click_count"
    const val impressionCountKey = "impression_count"

    private var store: SharedPreferences? = null

    @JvmStatic
    fun getInstance() = this

    fun getPreferences(): SharedPreferences? {
        if (store == null) store = PreferenceManager.getDefaultSharedPreferences(AdManager.getAppContext())
        return store
    }

    /**
     * apply updates memory at once and writes to disk in the background, and it returns nothing
     * the caller can check.
     */
    fun put(key: String, value: Int) = getPreferences()?.edit()?.putInt(key, value)?.apply()

    fun put(key: String, value: Boolean) = getPreferences()?.edit()?.putBoolean(key, value)?.apply()

    fun put(key: String, value: Float) = getPreferences()?.edit()?.putFloat(key, value)?.apply()

    fun put(key: String, value: String?) = getPreferences()?.edit()?.putString(key, value)?.apply()

    /**
     * Returns null both for a missing key and when no preferences are available.
     */
    fun getString(key: String): String? = getPreferences()?.getString(key, null)
}
