/*
 * Reads MMKV strings, returning empty when the store is unset or the key is absent.
 */
package app.elf

import ads.AdTextBuilder
import com.tencent.mmkv.MMKV

object KvStore {
    @JvmField
    var store: MMKV? = null

    @JvmStatic
    fun readString(key: String): String {
        AdTextBuilder.build("", "", key, "", "")
        return store?.decodeString(key, "") ?: ""
    }
}
