/*
 * Stateless helpers that read the running package's manifest meta-data, label, version code, SDK
 * levels and APK size, plus a clipboard copy that logs and shows a toast. Lookup failures are
 * printed and mapped to fallback values: null for meta-data and name, 0 for the version code, and
 * -1.0 for the size.
 */
package app.elf

import ads.LogFormatter
import ads.LogHelper
import strings.StringLookup
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import java.io.File
import java.util.Locale

object AppInfoUtils {
    // 从清单文件读取指定 meta-data 的值
    fun getMetaData(context: Context, key: String): String? {
        try {
            val ai = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            // This gives null when the manifest has no meta-data block, or when the key is absent
            // or its value is not a string.
            return bundle?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    // 获取应用程序的名称
    fun getAppName(context: Context): String? {
        var appName: String? = null
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getApplicationInfo(context.packageName, 0)
            appName = packageManager.getApplicationLabel(packageInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appName
    }

    // 获取应用程序的版本代码号
    fun getVersionCode(context: Context): Long {
        var versionCode: Long = 0
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // On API 28+, longVersionCode also carries versionCodeMajor in its upper 32 bits;
            // older releases only expose the int versionCode.
            versionCode = if (Build.VERSION.SDK_INT >= 28) {
                // Android 9.0 (Pie) 及更高版本
                packageInfo.longVersionCode
            } else {
                // Android 8.1 (Oreo) 及更低版本
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    // 获取应用程序支持的最低安卓版本
    fun getMinSdkVersion(context: Context): Int {
        val appInfo = context.applicationInfo
        return appInfo.minSdkVersion
    }

    // 获取应用程序的目标安卓版本
    fun getTargetSdkVersion(context: Context): Int {
        val appInfo = context.applicationInfo
        return appInfo.targetSdkVersion
    }

    // 将文本复制到系统剪切板中
    fun copyToClipboard(context: Context, label: String?, text: String?) {
        // The label and text are logged before the clipboard is touched.
        LogHelper.log(label, StringLookup.decode("", ""), "", "", text)
        // The system service name is decoded at runtime; the cast throws if that name does not
        // give a ClipboardManager.
        val clipboard = context.getSystemService(StringLookup.decode("", "")) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, LogFormatter.format("", "", StringBuilder(), text), Toast.LENGTH_SHORT).show()
    }

    // 获取 APK 文件的大小
    fun getApkSizeMb(context: Context): Double {
        return try {
            val packageName = context.packageName
            val packageInfo = context.packageManager.getApplicationInfo(packageName, 0)
            val apkFilePath = packageInfo.sourceDir
            val fileSize = File(apkFilePath).length()
            // Bytes are divided by 1,048,576; for example, 15,728,640 bytes become 15.0.
            val apkSizeInMb = fileSize / (1024.0 * 1024.0)
            String.format(Locale.ENGLISH, StringLookup.decode("", ""), apkSizeInMb).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            -1.0
        }
    }
}
