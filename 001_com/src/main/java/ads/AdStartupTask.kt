package ads

import app.billing.UnAckOrderUploader
import app.elf.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import strings.StringDecoder

/**
 * Start-up work for the ad module.
 */
object AdStartupTask {

    /**
     * Logs the start and uploads unacknowledged orders on the IO dispatcher.
     */
    suspend fun run() {
        AppLog.debug(AppLog.TAG, StringDecoder.getString("", ""))

        withContext(Dispatchers.IO) {
            UnAckOrderUploader().run()
        }
    }
}
