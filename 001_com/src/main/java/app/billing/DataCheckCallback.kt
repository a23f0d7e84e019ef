/*
 * Delivers a successful data-check result to the callback with code -1. The final flag is true
 * only when response data exists and its purchase_type is 0.
 */
package app.billing

import com.example.ad_lib.sdk.bean.DataCheckResponse
import strings.StringDecoder

internal class DataCheckCallback(
    private val callback: (
            Boolean, Int, String, Boolean
        ) -> Unit,
    private val response: DataCheckResponse
) {
    suspend fun run() {
        callback(
            true,
            -1,
            StringDecoder.decode("", ""),
            response.data?.let { data -> data.purchase_type == 0 } ?: false)
    }
}
