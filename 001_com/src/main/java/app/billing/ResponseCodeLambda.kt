/*
 * Posts an HTTP response's status code to PurchaseReporter, with a message that ends in that code.
 */
package app.billing

import cipher.StringCipher
import okhttp3.Response

suspend fun reportResponseCode(response: Response) {
    val code = response.code
    val message = StringCipher.decode("", "") + response.code
    PurchaseReporter.postToMain(code, message)
}
