/*
 * Reports an unsuccessful data-check response through PurchaseReporter.dispatchCallback, passing
 * billing code 130010, the HTTP status and a formatted message.
 */
package app.billing

import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.DataCheckResponse
import java.util.Locale
import okhttp3.Response

class ResponseErrorCoroutine(private val response: Response, private val callback: (Boolean, Int, String, Boolean) -> Unit, private val data: DataCheckResponse?){

    private suspend fun processResponse(billingCode: Int, code: Int, message: String){
        PurchaseReporter.dispatchCallback(code,callback,billingCode,message)

    }


    suspend fun run() {
        val wCode = 130010
        val code = response.code
        // The template is filled with the parsed response's code, which is "null" when data is
        // absent.
        val message = String.format(Locale.ENGLISH, BillingCode.getMessageByCode(wCode), data?.code)
        processResponse(wCode,code,message)
    }

}
