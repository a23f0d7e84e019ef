/*
 * Handles the reply to an unacknowledged-order request: the first network failure re-sends the
 * same request, and a second goes to an error task on the main thread. When a reply has code 200,
 * the orders it lists are dropped from PurchaseTracker.pendingPurchases, and the server orders
 * plus the remaining local ones go together to UnAckListNotifyTask. Other replies go to error
 * reporting on the main thread.
 */
package app.billing

import ads.LogFormatter
import app.elf.AppLog
import billing.PurchaseTracker
import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.bean.UnAckOrderResponse
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import strings.StringDecoder

class UnAckOrderCallback(
    private val request: Request
) : Callback {

    /**
     * The same callback instance is re-enqueued, so this count carries across attempts and allows
     * exactly one retry.
     */
    private var retryCount = 0

    override fun onFailure(call: Call, e: IOException) {
        if (retryCount < 1) {
            retryCount++
            PurchaseReporter.httpClient.newCall(request).enqueue(this)
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            ErrorLogCoroutine(e).run()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            CoroutineScope(Dispatchers.Main).launch {
                reportResponseCode(response)
            }
            return
        }

        val bodyText = response.body?.string()
        val responseLog = LogFormatter.format("", "", StringBuilder(), bodyText)
        AppLog.debug(AppLog.TAG, responseLog)

        // Malformed or empty JSON yields null instead of throwing, which routes the reply to
        // reportResponseCode below.
        val data = runCatching { Gson().fromJson(bodyText, UnAckOrderResponse::class.java) }.getOrNull()
        if (data?.code == 200) {
            val orders = data.data ?: emptyList()

            // 移除服务端已返回的本地订单
            for (bean in orders) {
                PurchaseTracker.pendingPurchases.remove(bean.purchase_token)
            }

            val remaining = PurchaseTracker.pendingPurchases.values.toList().map {
                val logText = StringDecoder.decode("", "") + it.product
                AppLog.debug(AppLog.TAG, logText)
                UnAckOrderBean(it.purchaseToken, it.product, it.quantity)
            }

            val mappedList = orders.map {
                UnAckOrderBean(it.purchase_token, it.w_product_name, it.quantity)
            }

            // Server orders come first, then local ones the server did not list; e.g. server
            // tokens A,B and local entries keyed A,C give A,B,C.
            val merged = (mappedList + remaining).toMutableList()

            CoroutineScope(Dispatchers.Main).launch {
                UnAckListNotifyTask(merged).run()
            }
            return
        }

        CoroutineScope(Dispatchers.Main).launch {
            if (data == null) reportResponseCode(response) else ResponseErrorTask(response, data).run()
        }
    }
}
