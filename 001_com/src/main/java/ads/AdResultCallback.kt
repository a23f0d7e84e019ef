/*
 * Handles a Boolean result once: the shared called flag lets only the first onCall act, showing
 * the consent dialog on success or re-initialising ads from config on failure.
 */
package ads

import android.app.Activity
import app.dialog.AppHelper
import app.elf.AppLog
import app.elf.UiThread
import com.example.ad_lib.sdk.bean.WCallback
import strings.StringDecoder
import kotlin.jvm.internal.Ref

class AdResultCallback(
    private val called: Ref.BooleanRef,
    private val activity: Activity
) : WCallback<Boolean> {

    override fun onCall(success: Boolean) {
        if (called.element) {
            return
        }
        AppLog.debug(AppLog.TAG, StringDecoder.getString("", "") + success)
        // Set before acting, so any later call through the same flag returns early.
        called.element = true
        if (success) {
            UiThread.post { showDialog(activity) }
        } else {
            AdManager.initAdsFromConfig()
        }
    }

    companion object {
        /**
         * Shows the confirmation dialog on the given activity.
         */
        fun showDialog(activity: Activity?) {
            AppHelper.showConfirmDialog(activity, DataConsentCallback())
        }
    }
}
