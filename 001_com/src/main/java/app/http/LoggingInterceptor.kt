/*
 * Logs each request's method and URL, forwards it down the chain, then logs the response code and
 * message and returns the response unchanged.
 */
package app.http

import app.elf.AppLog
import app.strings.StringCipher
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val reqLine = StringCipher.decode("", "") + request.method + " " + request.url
        AppLog.debug(AppLog.TAG, reqLine)
        // If proceed throws, only the request line gets logged.
        val resp = chain.proceed(request)
        val respLine = StringCipher.decode("", "") + resp.code.toString() + " " + resp.message
        AppLog.debug(AppLog.TAG, respLine)
        return resp
    }
}
