/*
 * Opens a blocking HTTP GET on one shared OkHttp client and bundles the call, response, body and
 * readable stream into one object. createDownloaderStream is the only way to build it. It rejects
 * unsuccessful responses and missing bodies, closing the response first, and adds gzip
 * decompression when the response says the body is gzip-encoded. Callers read from getInputStream
 * and may check contentLength and responseCode. They then call readEnd, which closes the stream,
 * body and response in turn and cancels the call; cancelRequest alone can abort a download from
 * another thread.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.http

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import jaldalix.android.support.annotation.WorkerThread
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import osdk.okhttp3.Call
import osdk.okhttp3.OkHttpClient
import osdk.okhttp3.Request
import osdk.okhttp3.Response
import osdk.okhttp3.ResponseBody

/**
 * The four parts refer to one exchange, and readEnd is the only place that releases them, so each
 * instance must end with readEnd.
 */
class DownloaderStream private constructor(
        private val requestCall: Call,
        private val response: Response,
        private val responseBody: ResponseBody,
        private val responseIn: InputStream
) {

    /**
     * The isCanceled check skips a repeat cancel, and any Throwable is swallowed, so this is
     * harmless after the call has finished or already been cancelled.
     */
    fun cancelRequest() {
        if (PatchProxy.proxy(arrayOfNulls<Any?>(0), this, changeQuickRedirect, false, "2f0db55129c14f5de1652b7a6efcf748") != null) {
            return
        }
        try {
            if (!requestCall.isCanceled) {
                requestCall.cancel()
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * This is the length of the body as sent, -1 when unknown; for a gzip body it counts
     * compressed bytes, not the bytes read from getInputStream.
     */
    val contentLength: Long
        get() {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any?>(0), this, changeQuickRedirect, false, "426013a7dce3a0b6e9847f44ee6a9dfa")
            return if (patchProxyResult != null) {
                patchProxyResult.result as Long
            } else responseBody.contentLength()
        }

    val responseCode: Int
        get() {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any?>(0), this, changeQuickRedirect, false, "1006d97a8475fa724dbd7df5603120e7")
            return if (patchProxyResult != null) {
                patchProxyResult.result as Int
            } else response.code()

        }

    /**
     * Each close has its own try, so a failure in one still lets the later ones run. The order
     * goes from the outer stream inward, and cancelling comes last.
     */
    fun readEnd() {
        if (PatchProxy.proxy(arrayOfNulls<Any?>(0), this, changeQuickRedirect, false, "2ce38485ec53f0685a1182d0c365b1f0") != null) {
            return
        }
        try {
            responseIn.close()
        } catch (ignore: Throwable) {
        }

        try {
            responseBody.close()
        } catch (ignore: Throwable) {
        }

        try {
            response.close()
        } catch (ignore: Throwable) {
        }

        cancelRequest()
    }

    fun getInputStream(): InputStream {
        return responseIn
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 30 000 ms, so 30 seconds each for connect, read and write.
         */
        private const val OK_DEFAULT_TIMEOUT = 30000L
        /**
         * Built on first use and then reused by every download; Kotlin's default lazy is
         * synchronized, so concurrent first calls get the same client.
         */
        private val okClientDelegate = lazy {
            OkHttpClient.Builder()
                    .connectTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build()
        }
        private val okClient: OkHttpClient
            get() {
                val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any?>(0), this, changeQuickRedirect, false, "c88db77557c50c1217731ccdce303dcd")
                if (patchProxyResult != null) {
                    return patchProxyResult.result as OkHttpClient
                }
                val value by okClientDelegate
                return value
            }

        @WorkerThread
        @Throws(IOException::class)
        fun createDownloaderStream(url: String): DownloaderStream {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(url), this, changeQuickRedirect, false, "c519d2aa4b1f401345c3575f73681822")
            if (patchProxyResult != null) {
                return patchProxyResult.result as DownloaderStream
            }
            // Blocks the calling thread until headers arrive or a timeout or network failure
            // throws IOException.
            val request = Request.Builder().url(url).build()
            val requestCall = okClient.newCall(request)
            val response = requestCall.execute()
            if (response == null) {
                throw IOException("downloader response is null")
            }
            // isSuccessful covers codes 200 to 299; a 404, for example, closes the response and
            // throws with "code = 404".
            if (!response.isSuccessful()) {
                response.close()
                throw IOException("downloader response is error, code = " + response.code())
            }

            val responseBody = response.body() ?: run {
                response.close()
                throw IOException("downloader response body is null")
            }
            val byteStream = responseBody.byteStream() ?: throw IOException("downloader response byte stream is null")
            // The header match ignores case, so "GZIP" also triggers decompression; any other or
            // missing encoding returns the raw stream.
            val responseIn: InputStream =
                    if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                        // Avoids wrapping a stream that already decompresses, which would fail on
                        // the second gzip header check.
                        if (byteStream !is GZIPInputStream) {
                            GZIPInputStream(byteStream)
                        } else {
                            byteStream
                        }
                    } else {
                        byteStream
                    }
            return DownloaderStream(requestCall, response, responseBody, responseIn)
        }
    }
}
