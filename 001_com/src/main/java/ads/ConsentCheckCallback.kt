/*
 * Runs after the consent request, acting only on its first call. When SdkUtils.retryDelay is 0, it
 * starts ads right away. Otherwise it installs an AdResultCallback as AppHelper.config and feeds
 * it a result taken from stored preferences.
 */
package ads

import android.app.Activity
import app.billing.SdkUtils
import app.dialog.AppHelper
import app.elf.AppLog
import app.elf.PreferenceStore
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref

class ConsentCheckCallback(
    private val invokedOnce: Ref.BooleanRef,
    private val activity: Activity
) : WCallback<Any?> {

    /**
     * The Boolean cast only checks the argument and its result is discarded, so a non-Boolean
     * value throws before the once-guard.
     */
    override fun onCall(value: Any?) {
        (value as Boolean)::class.java

        if (invokedOnce.element) return
        invokedOnce.element = true

        AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
        // A zero retry delay skips the result callback entirely and starts ads directly from
        // config.
        if (SdkUtils.retryDelay == 0) {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
            AdManager.initAdsFromConfig()
        } else {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
            val resultCalled = Ref.BooleanRef()
            AppHelper.encodedStrings
            // The callback is installed before the preference checks, so both branches below reach
            // it through AppHelper.config.
            AppHelper.config = AdResultCallback(resultCalled, activity)
            // A stored true flag wins, and the callback gets false without the stored string being
            // read. Missing preferences count as false.
            if (PreferenceStore.getInstance()
                    .getPreferences()?.getBoolean(StringCipher.StringDecoder.decode("", ""), false) == true
            ) {
                AppHelper.config?.onCall(false)
            } else {
                val storedValue = PreferenceStore.getInstance().getPreferences()
                    ?.getString(StringCipher.StringDecoder.decode("", ""), "").orEmpty()
                // An empty or missing stored string leaves AdResultCallback installed but
                // uncalled. Otherwise it gets whether encodedStrings contains that value.
                if (storedValue.isNotEmpty()) {
                    AppHelper.config?.onCall(AppHelper.encodedStrings.contains(storedValue))
                }
            }
        }
    }
}
