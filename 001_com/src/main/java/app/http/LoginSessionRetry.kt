/*
 * Run as a coroutine block, invoke ignores its scope and calls run, which sends the device id
 * (empty when unknown) through mapUploadSuspend. Only a Success whose data is a
 * UserLoginApiResponse with non-null data counts. Any other result is logged as an error, and
 * nothing is stored. The KvStore writes are skipped when its store is null.
 */
package app.http

import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.KvStore
import com.example.ad_lib.sdk.bean.ApiResult
import com.example.ad_lib.sdk.bean.UserLoginApiResponse
import kotlinx.coroutines.CoroutineScope

/** The device login: posts the device id and keeps the uuid and registration time the server gives back. */
class LoginSessionRetry : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    companion object {
        suspend fun run() {
            val params = HashMap<String, String>()
            params[StringCipher.StringDecoder.decode("", "")] = DeviceIds.getPrefsId() ?: ""
            val result = mapUploadSuspend(params)
            val login = ((result as? ApiResult.Success<*>)?.data as? UserLoginApiResponse)?.data
            if (login == null) {
                AppLog.error(AppLog.TAG, StringCipher.StringDecoder.decode("", "") + result)
                return
            }
            KvStore.store?.encode(StringCipher.StringDecoder.decode("", ""), login.uuid)
            KvStore.store?.encode(StringCipher.StringDecoder.decode("", ""), login.reg_ts)
        }
    }
}
