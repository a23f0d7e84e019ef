/*
 * Handles the HTTP reply to a purchase acknowledgement request and turns each outcome into a
 * report on the main thread. A network failure re-sends the same request once through
 * PurchaseReporter.httpClient with this same callback, and a second failure reports 500003. A
 * non-success status reports 500006. A code-200 AckResponse runs AckSuccessCallback and tracks the
 * result, and any other body reports 500007.
 */
package app.billing

import ads.LogFormatter
import app.elf.AppLog
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.bean.AckResponse
import com.example.ad_lib.sdk.bean.BillingCode
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class RetryCallback(private val request: Request, private val orderId: String) :
    Callback {

    /**
     * Kept on this instance, which is itself re-enqueued for the retry, so the count carries over
     * and each order gets at most two attempts.
     */
    private var retryCount = 0

    override fun onFailure(call: Call, e: IOException) {
        if (retryCount<1) {
            retryCount++
            PurchaseReporter.httpClient.newCall(request).enqueue(this)
            return
        }
        // No response exists here, so -1 stands in the HTTP code slot of the report.
        CoroutineScope(Dispatchers.Main).launch {
            val message = BillingCode.getMessageByCode(500003)
            PurchaseReporter.reportPurchase(-1,message,500003,orderId)
        }

    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful.not()){
            CoroutineScope(Dispatchers.Main).launch {
                val httpCode = response.code
                val message = BillingCode.getMessageByCode(500006)
                PurchaseReporter.reportPurchase(httpCode,message,500006,orderId)
            }
            return
        }
        // A missing body gives null, which Gson turns into a null result, so that case also ends
        // in the 500007 report.
        val string = response.body?.string()

        AppLog.debug(AppLog.TAG,LogFormatter.format("","",StringBuilder(),string))

        runCatching { Gson().fromJson(string, AckResponse::class.java) }.getOrNull()?.takeIf { it.code == 200 }
            ?.run {
                CoroutineScope(Dispatchers.Main).launch {
                    AckSuccessCallback().run()
                }
                ThinkingTracker.trackResult(0, orderId, "", true)
            } ?: run {

            CoroutineScope(Dispatchers.Main).launch {
                val httpCode = response.code
                val message = BillingCode.getMessageByCode(500007)
                PurchaseReporter.reportPurchase(httpCode,message,500007,orderId)
            }
        }
    }
    
}
