/*
 * Runs Google's User Messaging Platform consent flow and reports through a stored callback whether
 * ads may be requested. requestConsent saves the callback and asks for a consent info update. When
 * the update succeeds, the form is loaded and shown if required. The form result and any update
 * error both end in the same callback, with true or false.
 */
package app.dialog

import ads.AdManager
import ads.ConsentCheckCallback
import android.app.Activity
import app.elf.AppLog
import cipher.StringCipher
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

object ConsentHelper {
    /**
     * Holds the latest callback: each requestConsent call replaces it, and every later result goes
     * to whichever callback was set last.
     */
    var callback: ConsentCheckCallback? = null

    fun requestConsent(activity: Activity, consentCallback: ConsentCheckCallback) {
        callback = consentCallback
        // Built but not passed to the request parameters
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId(StringCipher.decode("", ""))
            .build()
        val params = ConsentRequestParameters.Builder().build()
        val info = UserMessagingPlatform.getConsentInformation(AdManager.getAppContext())
        info.requestConsentInfoUpdate(activity, params,
            { showConsentForm(activity, info) }, ::onConsentError)
        // Checked right after the update is started, so consent already stored from an earlier
        // session can report true before the asynchronous update finishes.
        if (info.canRequestAds()) {
            callback?.onCall(true)
        }
    }

    fun showConsentForm(activity: Activity, info: ConsentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity){
            formError -> onConsentFormResult(info, formError)
        }
    }

    fun onConsentFormResult(info: ConsentInformation, error: FormError?) {
        if (error != null) {
            AppLog.debug(AppLog.TAG, StringCipher.decode("", "") + error.errorCode + StringCipher.decode("", "") + error.message)
            callback?.onCall(false)
        } else if (info.canRequestAds()) {
            callback?.onCall(true)
        }
    }

    fun onConsentError(error: FormError) {
        AppLog.debug(AppLog.TAG, StringCipher.decode("", "") + error.errorCode + StringCipher.decode("", "") + error.message)
        callback?.onCall(false)
    }
}
