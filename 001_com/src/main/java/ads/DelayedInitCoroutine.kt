/*
 * Suspends for 1.5 seconds and then runs UnAckOrderUploader on the IO dispatcher, keeping the
 * caller's thread free. It must be called from a coroutine.
 */
package ads

import app.billing.UnAckOrderUploader
import app.elf.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun runDelayedInit() {
    AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))

    // Cancelling the coroutine during this delay skips the upload.
    delay(1500)

    withContext(Dispatchers.IO) { // Runs the function in a background thread
        UnAckOrderUploader().run()
    }
}
