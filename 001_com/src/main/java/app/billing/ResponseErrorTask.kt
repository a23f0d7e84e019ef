/*
 * Posts the HTTP status code and the server's order message, behind a StringCodec prefix, through
 * PurchaseReporter.postToMain.
 */
package app.billing

import codec.StringCodec
import com.example.ad_lib.sdk.bean.UnAckOrderResponse
import okhttp3.Response

class ResponseErrorTask(
    private val httpResponse: Response,
    private val orderResponse: UnAckOrderResponse
) {
    suspend fun run() {
        val code = httpResponse.code
        val message =
            StringCodec.decode("", "") + orderResponse.message
        PurchaseReporter.postToMain(code, message)
    }
}
