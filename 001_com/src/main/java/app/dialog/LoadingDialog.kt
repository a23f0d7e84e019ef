/*
 * Shows a full-screen, dimmed, non-cancelable loading dialog whose close button starts hidden. A
 * delayed coroutine on the main thread reveals the button. Tapping it asks AdManager to dismiss
 * the dialog, and dismiss cancels the pending reveal.
 */
package app.dialog

import ads.AdManager
import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.example.ad_lib.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingDialog(activity: Activity, theme: Int) : Dialog(activity, theme) {
    private val launchJob: Job

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        setContentView(R.layout.wsdk_loading_dialog)

        this.window?.run {
            attributes?.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.5f;
            // Assigning attributes back makes the window apply the gravity, dim and size changes.
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(::onCloseClicked)

        // The close button only shows up after the delay
        launchJob = CoroutineScope(Dispatchers.Main).launch{
            // The wait starts in init, so it counts eight seconds from construction, not from
            // show().
            delay(8000L)
            findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        }

    }



    private fun onCloseClicked(view : View) {
        AdManager.postDismissLoadingDialog()

    }
    override fun dismiss() {
        // Cancelling first keeps the delayed reveal from touching the views after the dialog is
        // gone; this is the only place the scope is stopped.
        launchJob.cancel()
        super.dismiss()
    }
}
