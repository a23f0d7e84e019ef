/*
 * Handles the result of an order-creation HTTP call made through the shared OkHttp client. An I/O
 * failure re-enqueues the same request once, with this same object as its callback, before handing
 * the exception to IoErrorTask on the main dispatcher. A non-success HTTP status goes to
 * reportError. A successful body is parsed as CreateOrderResponse. Code 200 stores the order id
 * under a key ending in the product id and then runs CallbackNotifyTask. Any other result is
 * reported as billing code 220007.
 */
package app.billing

import ads.LogFormatter
import app.elf.AppLog
import app.elf.PreferenceStore
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.CreateOrderResponse
import com.google.gson.Gson
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class CreateOrderCallback(
    private val request: Request,
    private val productId: String
) : Callback {

    /**
     * The re-enqueued call uses this same instance, so the counter carries over between attempts.
     * With the limit of 1, that allows two attempts in total.
     */
    private var retryCount = 0

    override fun onFailure(call: Call, e: IOException) {
        // Retry the request once before reporting the failure
        if (retryCount < 1) {
            retryCount++
            PurchaseReporter.httpClient.newCall(request).enqueue(this)
            AppLog.debug(StringDecoder.decode("", ""))
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            IoErrorTask(productId, e).run()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            CoroutineScope(Dispatchers.Main).launch {
                reportError(productId, response)
            }
            return
        }
        val body = response.body?.string()
        AppLog.debug(LogFormatter.build("", "", StringBuilder(), body))
        // Unparseable JSON or a null body gives a null result, which falls through to the 220007
        // branch below.
        val result = runCatching { Gson().fromJson(body, CreateOrderResponse::class.java) }.getOrNull()
        if (result?.code == 200) {
            val wOrderId = result.data.w_order_id
            PreferenceStore.getInstance()
                .put(StringDecoder.decode("", "") + productId, wOrderId)
            CoroutineScope(Dispatchers.Main).launch {
                CallbackNotifyTask(wOrderId).run()
            }
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // The code is null here when parsing failed, so the template is filled with "null".
            val message = String.format(Locale.ENGLISH, BillingCode.getMessageByCode(220007), result?.code)
            PurchaseReporter.logAndPost(productId, 220007, message)
        }
    }
}
