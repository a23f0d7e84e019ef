/*
 * Runs AckPurchase for the given purchase token on the IO dispatcher and suspends the caller until
 * it finishes.
 */
package ads

import app.billing.AckPurchase
import app.elf.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 购买上报子任务进入后台执行。 */
class BackgroundTaskLambda(
    private val token: String
) {
    suspend fun run() {
        AppLog.debug(AppLog.TAG, "")
        withContext(Dispatchers.IO) {
            AckPurchase(token).run()
        }
    }
}
