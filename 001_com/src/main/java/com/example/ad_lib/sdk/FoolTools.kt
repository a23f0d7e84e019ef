package com.example.ad_lib.sdk

import android.content.Context
import android.content.pm.PackageManager

/** The app identity check: an id matches only when a package of that name is found on the device. */
object FoolTools {
    @JvmStatic
    fun isFool(context: Context, id: String): Boolean = try {
        context.packageManager.getPackageInfo(id, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isCute(context: Context, id: String): Boolean = isFool(context, id)

    @JvmStatic
    fun isYou(context: Context, id: String): Boolean = isFool(context, id)
}
