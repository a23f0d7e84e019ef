package app.elf

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object UiThread {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(runnable: Runnable) = handler.post(runnable)
}
