/*
 * Shows a two-button confirmation dialog that cannot be cancelled and reports the answer to a
 * consent callback, and reads the device's country code. The positive button sends true and the
 * negative button sends false through onCall. Each button dismisses the dialog after reporting.
 */
package app.dialog

import StringCipher.StringDecoder
import ads.AdResultCallback
import ads.DataConsentCallback
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import com.example.ad_lib.sdk.bean.WCallback
import java.util.Locale

object AppHelper {

    var enabled : Boolean = false
    var config : AdResultCallback? = null
    val encodedStrings = arrayOf(
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", ""),
        StringDecoder.decode("", "")
    )

    /**
     * Takes the first locale in the configuration's list and lowercases its country with the
     * English locale, so "US" becomes "us" whatever the device language is. Returns null when the
     * list is empty, and throws if configuration is null.
     */
    fun Application.getCountryCode() : String? {
        val resources: Resources = this.resources
        val configuration: Configuration? = resources.configuration
        val localeList = configuration!!.locales
        if (localeList.size() > 0) {
            val locale: Locale = localeList.get(0)
            return locale.country.lowercase(Locale.ENGLISH)
        }
        return null
    }

    fun onDenyClick(callback: WCallback<Any?>, dialog: DialogInterface, which: Int) {
        callback.onCall(false)
        dialog.dismiss()
    }

    fun showConfirmDialog(activity: Activity?, callback: DataConsentCallback) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(StringDecoder.decode("", ""))
        builder.setMessage(StringDecoder.decode("", ""))
        builder.setPositiveButton(StringDecoder.decode("", "")) { dialog, which ->
            onConfirmClick(callback, dialog, which)
        }
        builder.setNegativeButton(StringDecoder.decode("", "")) { dialog, which ->
            onDenyClick(callback, dialog, which)
        }

        // With cancelling off, the back button and taps outside the dialog cannot close it, so the
        // callback is reached only through one of the two buttons.
        builder.setCancelable(false)

        val dialog = builder.create()
        dialog.show()
    }

    fun onConfirmClick(callback: WCallback<Any?>, dialog: DialogInterface, which: Int) {
        callback.onCall(true)
        dialog.dismiss()
    }
}
