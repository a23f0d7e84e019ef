package app.http

import app.strings.StringCipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun mapUploadSuspend(params: Map<String, String>): Any? {
    // The flag is read but its value is not used here.
    val timeSynced = ApiClient.timeSynced
    val endpoint = StringCipher.decode("", "")
    return withContext(Dispatchers.IO) { postForm(params, endpoint) }
}
