/*
 * Gates debug and error output to Android's Log behind AdManager.debugMode or SdkUtils.logFlag
 * equal to 1, and silently drops null messages in both levels.
 */
package app.elf

import ads.AdManager
import app.billing.SdkUtils
import android.util.Log
import strings.StringLookup

object AppLog {
    @JvmField
    val TAG: String = StringLookup.lookup("", "")

    // Logs only in debug mode or when the SDK flag is set to 1.
    @JvmStatic
    fun debug(tag: String, message: String?) {
        if (AdManager.debugMode || SdkUtils.logFlag == 1) {
            message?.let {
                Log.d(tag ?: TAG, it, null)
            }
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        if (AdManager.debugMode || SdkUtils.logFlag == 1) {
            msg?.let {
                Log.e(tag ?: TAG, it, null)
            }
        }
    }

    /**
     * Single-argument form forwards to the two-argument debug with TAG as the tag.
     */
    @JvmStatic
    fun debug(msg: String?) = debug(TAG, msg)
}
