package app.elf

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Runs work on the main thread. */
object UiThread {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val executor = Executor { handler.post(it) }

    @JvmStatic
    fun post(runnable: Runnable) = handler.post(runnable)

    fun run(block: () -> Unit) = handler.post(block)
}
