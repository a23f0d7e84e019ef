/*
 * Shows the loading dialog through AdManager.postShowLoading over a real activity, then steps the
 * main looper to check the close button's delay and what a click on it does. postShowLoading posts
 * the show, so one idle is needed before loadingDialog is set. The click both dismisses the dialog
 * and clears AdManager.loadingDialog.
 */
package app.dialog

import ads.AdManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.example.ad_lib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.SoftReference
import java.time.Duration

/** The loading dialog shown while a purchase or a rewarded ad starts: its close button appears after 8 s. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadingDialogTest {
    @Test
    fun closeButtonAppearsAfter8SecondsAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.activityRef = SoftReference(activity)
        // Cleared so the assertion below reads the dialog that this call creates.
        AdManager.loadingDialog = null
        AdManager.postShowLoading()
        idle(Duration.ZERO)
        val dialog = AdManager.loadingDialog!!
        val close = dialog.findViewById<ImageView>(R.id.iv_close)
        idle(Duration.ofMillis(7900))
        assertEquals(View.GONE, close.visibility)
        idle(Duration.ofMillis(200))
        // The button is hidden at 7.9 s and visible by 8.1 s.
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        idle(Duration.ZERO)
        assertFalse(dialog.isShowing)
        assertNull(AdManager.loadingDialog)
    }

    private fun idle(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)
}
