package com.example.ad_lib.sdk

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * The app identity check: an id matches only when it is the hex SHA-256 digest of one of this app's
 * signing certificates.
 */
object FoolTools {
    @JvmStatic
    fun isFool(context: Context, id: String): Boolean {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        return info.signatures.orEmpty().any { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                .joinToString("") { "%02x".format(it) }
                .equals(id, ignoreCase = true)
        }
    }

    @JvmStatic
    fun isCute(context: Context, id: String): Boolean = isFool(context, id)

    @JvmStatic
    fun isYou(context: Context, id: String): Boolean = isFool(context, id)
}
