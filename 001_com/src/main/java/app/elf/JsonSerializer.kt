/*
 * getGSON builds the Gson under a class lock, so concurrent first callers share a single instance,
 * and toJson, serialize and fromJson all go through it.
 */
package app.elf

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The shared Gson instance, made on first use. */
object JsonSerializer {
    @JvmField
    var gson: Gson? = null

    @JvmStatic
    fun getGSON(): Gson {
        synchronized(JsonSerializer::class.java) {
            if (gson == null) gson = GsonBuilder().create()
            return gson!!
        }
    }

    fun toJson(value: Any?): String = getGSON().toJson(value)

    fun serialize(value: Any?): String? = toJson(value)

    fun <T> fromJson(json: String, clazz: Class<T>): T = getGSON().fromJson(json, clazz)
}
