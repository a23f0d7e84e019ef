/*
 * Handles the reply to a purchase verification POST. A network failure is retried once and then
 * reported. Other outcomes go to a report object on the main thread, chosen first by HTTP success
 * and then by the numeric code parsed from the body into DataCheckResponse. The same instance
 * serves as the callback for its own retry, so retryCount is shared by both attempts.
 */
package app.billing

import ads.LogFormatter
import app.elf.AppLog
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.DataCheckResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class ApiCallback(
    private val request: Request,
    private val callback: (Boolean, Int, String, Boolean) -> Unit
) : Callback {
    /**
     * Because this same instance is re-enqueued, the count carries over, so a second failure is
     * reported instead of retried.
     */
    private var retryCount = 0

    override fun onFailure(call: Call, e: IOException) {
        // Retry the request once before reporting the failure.
        if (retryCount < 1) {
            retryCount++
            PurchaseReporter.httpClient.newCall(request).enqueue(this)
            return
        }

        // OkHttp calls back on its own thread, so every report is launched on Dispatchers.Main to
        // reach the caller on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            NetworkErrorReport(callback, e).run()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            CoroutineScope(Dispatchers.Main).launch {
                HttpErrorReport(response, callback).run()
            }
            return
        }
        // The body can be read only once, so it is kept here for both the log and the parse; it is
        // null when there is no body.
        val body = response.body?.string()

        val responseLog = LogFormatter.format("", "", StringBuilder(), body)
        AppLog.debug(AppLog.TAG, responseLog)

        // Malformed JSON and a missing body both give null, which matches no listed code and falls
        // to the else branch.
        val orderResponse = runCatching { Gson().fromJson(body, DataCheckResponse::class.java) }.getOrNull()

        // For example, a body with code 200 goes to DataCheckCallback with the parsed response,
        // while 3003 is turned into billing code 130009.
        when (orderResponse?.code) {
            0 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    ResponseFailure(response, callback).run()
                }
            }

            200 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    DataCheckCallback(callback, orderResponse).run()
                }
            }

            3001 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    ReportFailureLambda(response, callback).invoke()
                }
            }

            3002 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    ResponseErrorNotify(response, callback).run()
                }
            }

            3003 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    PurchaseReporter.dispatchCallback(
                        response.code,
                        callback,
                        130009,
                        BillingCode.getMessageByCode(130009)
                    )
                }
            }

            else -> {
                CoroutineScope(Dispatchers.Main).launch {
                    ResponseErrorCoroutine(response, callback, orderResponse).run()
                }
            }
        }
    }

}
