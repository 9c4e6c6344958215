/*
 * Posts a JSON report body to a URL on a new background thread and tells the user the outcome with
 * a toast posted to the main thread. postReport starts the thread; doPost opens the connection,
 * writes the body as UTF-8, accepts only HTTP 200 as success and disconnects in a finally block.
 * Failures while opening, sending or checking the response each show a failure toast that includes
 * the exception text. reportUrl builds an endpoint from a system property, and getAppName reads
 * the app's label.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object ReportUploader {

    /**
     * Shows a Toast, so doPost posts this to the main looper rather than calling it from its
     * worker thread.
     */
    private fun showSuccessToast(context: Context) { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(context), null, changeQuickRedirect, true, "e5045af6bdde04607215a17e79d04cbe"); if (result != null) { return }
        Toast.makeText(context, "上报成功", Toast.LENGTH_SHORT).show()
    }

    fun postReport(urlStr: String, body: String, context: Context) { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(urlStr, body, context), this, changeQuickRedirect, false, "dd92faf563892e39dea0f2b878e4bdc3"); if (result != null) { return }
        // Returns at once; every call starts its own new thread, so reports are neither queued nor
        // run one after another.
        Thread { doPost(urlStr, body, context) }.start()
    }

    /** Report endpoint for api; the base URL is the setting (system property) "host.tools.report_url". */
    fun reportUrl(api: String): String =
        System.getProperty("host.tools.report_url", "https://tools.example/cloud_utools/invoke/") + api

    /**
     * Returns an empty string when the lookup throws or no label exists; only a proxy result can
     * make it null.
     */
    fun getAppName(context: Context): String? { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, "4b6bdea1ee393de0c3a91b9cd9e48c77"); if (result != null) { return result.result as String? }
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // labelRes is 0 when the label is a plain string, which is then read as it stands.
            val labelRes = packageInfo.applicationInfo?.labelRes ?: 0
            return if (labelRes != 0) context.resources.getString(labelRes) else packageInfo.applicationInfo?.nonLocalizedLabel?.toString() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * A failure while disconnecting also shows a failure toast, posted to the main thread.
     */
    private fun disconnect(urlConnection: HttpURLConnection, context: Context) {
        try {
            urlConnection.disconnect()
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post { showFailureToast(context, e) }
        }
    }

    private fun doPost(urlStr: String, body: String, context: Context) { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(urlStr, body, context), null, changeQuickRedirect, true, "6ba5074d3f6cc506be322a2e62ea23d7"); if (result != null) { return }
        // Declared outside the try so the finally block can reach it; it is assigned only when
        // openConnection succeeds, which is why that failure returns early.
        val urlConnection: HttpURLConnection
        try {
            urlConnection = URL(urlStr).openConnection() as HttpURLConnection
        } catch (e: java.io.IOException) {
            Handler(Looper.getMainLooper()).post { showFailureToast(context, e) }
            return
        }

        try {
            urlConnection.requestMethod = "POST";
            // The 3000 ms limit applies to connecting only; reading uses the connection's default
            // read timeout.
            urlConnection.connectTimeout = 3000
            urlConnection.doOutput = true
            urlConnection.doInput = true
            urlConnection.useCaches = false
            urlConnection.instanceFollowRedirects = true
            urlConnection.addRequestProperty("Content-Type", "application/json")
            urlConnection.connect()

            val output = urlConnection.outputStream
            output.write(body.toByteArray(charset("utf-8")))
            output.flush()
            output.close()
            // Only 200 counts as success; its body is drained and unused.
            if (urlConnection.responseCode != 200) {
                throw java.io.IOException("HTTP " + urlConnection.responseCode)
            }
            val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream))
            while (bufferedReader.readLine() != null) { }
            bufferedReader.close()

            Handler(Looper.getMainLooper()).post { showSuccessToast(context) }
        } catch (e: java.io.IOException) {
            // Only IOExceptions are caught here; other exceptions leave the thread after finally
            // has disconnected.
            Handler(Looper.getMainLooper()).post { showFailureToast(context, e) }
        } finally {
            disconnect(urlConnection, context)
        }
    }

    /**
     * This overload takes any Exception and is the one disconnect uses.
     */
    private fun showFailureToast(context: Context, e: Exception) { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(context, e), null, changeQuickRedirect, true, "a52d390eb22413d40dd8b76d51329740"); if (result != null) { return }
        Toast.makeText(context, "上报失败" + e, Toast.LENGTH_SHORT).show()
    }

    /**
     * Kotlin picks this overload when the argument's static type is IOException, as in doPost's
     * catches; it shows the same text as the Exception overload.
     */
    @JvmStatic private fun showFailureToast(context: Context, e: java.io.IOException) { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(context, e), null, changeQuickRedirect, true, "7201687718120077fcc25cf376b2458b"); if (result != null) { return }
        Toast.makeText(context, "上报失败" + e, Toast.LENGTH_SHORT).show()
    }

    @JvmField var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null

}
