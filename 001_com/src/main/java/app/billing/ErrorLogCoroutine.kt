/*
 * Sends an I/O failure to PurchaseReporter.postToMain with code -1 and the exception's message
 * appended.
 */
package app.billing

import java.io.IOException

class ErrorLogCoroutine(val exception: IOException) {

    private suspend fun dispatchToMain(code: Int, message: String){
        PurchaseReporter.postToMain(code, message)
    }


    suspend fun run(){
        val s = StringDecoder.decode("","")+exception.message
        dispatchToMain(-1,s)
    }

}
