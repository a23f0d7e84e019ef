/*
 * Holds a shared OkHttp client and routes billing outcomes to the main thread. reportPurchase,
 * logAndPost and dispatchCallback each build a message, log it as an error, then switch to
 * Dispatchers.Main to run a task object carrying their arguments, while postToMain does only the
 * switch. All are suspend functions, so callers must invoke them from a coroutine.
 */
package app.billing

import ads.LogFormatter
import ads.MessageBuilder
import app.elf.AppLog
import app.elf.ThinkingTracker
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import strings.StringDecoder

/**
 * business: 上报购买结果和未确认订单
 */
object PurchaseReporter {

    init {
        // 解码结果未被使用
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
    }

    val MEDIA_TYPE = StringDecoder.decode("", "").toMediaType()

    /**
     * One client with 30-second connect, write, read and whole-call limits is shared;
     * UnAckOrderCallback re-enqueues its request on it, and OkHttp retries some connection
     * failures itself before reporting one.
     */
    val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    var callback: ((Boolean, String?, Int, String) -> Boolean)? = null

    suspend fun reportPurchase(
        status: Int,
        errorMessage: String,
        billingCode: Int,
        orderId: String
    ) {
        val message = MessageBuilder.build("", "", StringBuilder(), status)
        val logMessage = LogFormatter.format("", "", message, errorMessage)
        AppLog.error(AppLog.TAG, logMessage)

        // withContext suspends until the main-thread task returns, so the ThinkingTracker call
        // below runs only after that task has finished.
        withContext(Dispatchers.Main) {
            AckPurchaseCallback(status, errorMessage).run()
        }

        ThinkingTracker.trackConditionalEvent(
            billingCode,
            orderId,
            errorMessage,
            false
        )
    }

    suspend fun logAndPost(productId: String, billingCode: Int, errorMessage: String) {
        val message = MessageBuilder.build("", "", StringBuilder(), billingCode)
        val logMessage = LogFormatter.format("", "", message, errorMessage)
        AppLog.error(AppLog.TAG, logMessage)
        withContext(Dispatchers.Main) {
            CallbackNotifier(productId, billingCode, errorMessage).run()
        }
    }

    suspend fun postToMain(code: Int, msg: String) {
        withContext(Dispatchers.Main) {
            UnAckPurchaseListFetcher(code, msg).run()
        }
    }

    /**
     * Logs the formatted line and then the raw message, then runs the supplied callback through
     * CallbackInvoker on the main thread; ReportFailureLambda uses this to report an unsuccessful
     * HTTP status.
     */
    suspend fun dispatchCallback(
        status: Int,
        function: (Boolean, Int, String, Boolean) -> Unit,
        billingCode: Int,
        message: String
    ) {
        val title = MessageBuilder.build("", "", StringBuilder(), status)
        val desc = LogFormatter.format("", "", title, message)
        AppLog.error(AppLog.TAG, desc)
        AppLog.error(AppLog.TAG, message)
        withContext(Dispatchers.Main) {
            CallbackInvoker(status, message, function, billingCode).run()
        }
    }
}
