package app.elf

import ads.AdManager
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The app's SharedPreferences (the default file), opened on first use. */
object PreferenceStore {
    // The ad counters: AdTracker writes them, AdManager and AdCacheManager read them under the second names.
    const val purchaseCountKey = "purchase_count"
    const val clickCountKey = "click_count"
    const val impressionCountKey = "impression_count"
    const val showCountKey = purchaseCountKey
    const val KEY_TOTAL_PLAYS = impressionCountKey
    const val KEY_PLAY_COUNT = clickCountKey

    @JvmField
    val instance = this

    private var store: SharedPreferences? = null

    @JvmStatic
    fun getInstance() = this

    fun instance() = this

    fun get() = this

    fun getPreferences(): SharedPreferences? {
        if (store == null) store = PreferenceManager.getDefaultSharedPreferences(AdManager.getAppContext())
        return store
    }

    fun getPrefs() = getPreferences()

    fun sharedPreferences() = getPreferences()

    @get:JvmName("prefs")
    val prefs get() = getPreferences()

    @get:JvmName("preferences")
    val preferences get() = getPreferences()

    fun put(key: String, value: Int) = getPreferences()?.edit()?.putInt(key, value)?.apply()

    fun put(key: String, value: Boolean) = getPreferences()?.edit()?.putBoolean(key, value)?.apply()

    fun put(key: String, value: Float) = getPreferences()?.edit()?.putFloat(key, value)?.apply()

    fun put(key: String, value: String?) = getPreferences()?.edit()?.putString(key, value)?.apply()

    fun save(key: String, value: String?) = put(key, value)

    fun putString(key: String, value: String?) = put(key, value)

    fun getString(key: String): String? = getPreferences()?.getString(key, null)
}
