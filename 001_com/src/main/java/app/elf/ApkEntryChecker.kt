/*
 * Opens the installed APK as a zip archive and reports whether any entry name starts with a
 * decoded prefix, the given directory and a slash, and ends with a decoded suffix. Any exception,
 * a null context included, is printed and reported as false.
 */
package app.elf

import strings.StringLookup
import android.content.Context
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object ApkEntryChecker {
    /**
     * 检查当前 APK 中指定目录下是否存在带特定后缀的条目
     *
     * @param context 上下文
     * @param dirName 要检查的目录名称
     * @return true 表示存在，false 表示不存在
     */
    fun hasEntryUnderDir(context: Context?, dirName: String?): Boolean {
        return try {
            // context!! throws on null, and the outer catch turns that into false.
            val zipFile = ZipFile(context!!.applicationInfo.sourceDir)
            // use closes the archive both on an early true and after a full scan.
            zipFile.use { zf ->
                val entries = zf.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    if (entry is ZipEntry) {
                        if (entry.name.startsWith(StringLookup.decode("", "") + dirName + "/") &&
                            entry.name.endsWith(StringLookup.decode("", ""))
                        ) {
                            return@use true
                        }
                    }
                }
                return@use false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
