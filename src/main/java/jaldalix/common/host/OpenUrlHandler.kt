/*
 * Passes an incoming URL to the first pre-resolver that accepts it, after rejecting blank or
 * unparsable input and dropping repeats of the same string within a short window.
 */
package jaldalix.common.host

import android.net.Uri
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

object OpenUrlHandler {
    private const val TAG = "OpenURLHandler"
    private const val DEDUPE_WINDOW_MS = 500L

    private val HANDLERS: List<UriPreResolver> = listOf(
        UgPreResolver(),
        DataLinkPreResolver()
    )

    /**
     * Keyed by the raw URL string, so URLs that differ only in encoding count as different.
     */
    private val RECENT_URLS = mutableMapOf<String, Long>()

    fun handleUrl(url: String?): Boolean {
        ALogger.i(TAG, "handle url, url: $url")
        if (url.isNullOrBlank()) {
            ALogger.w(TAG, "handle url error! url is empty!")
            return false
        }

        val uri = try {
            Uri.parse(url)
        } catch (_: Throwable) {
            null
        }
        if (uri == null) {
            ALogger.w(TAG, "handle url error! url is invalid!")
            return false
        }

        val now = System.currentTimeMillis()
        val lastHandledTime = RECENT_URLS[url]
        if (lastHandledTime != null && now - lastHandledTime < DEDUPE_WINDOW_MS) {
            ALogger.i(TAG, "ignore duplicate url within ${DEDUPE_WINDOW_MS}ms: $url")
            return false
        }
        // The timestamp is stored before any handler runs, so a repeat within 500 ms is dropped
        // even when the first call matched no handler.
        RECENT_URLS[url] = now

        // Handlers are asked in list order, and the first one to return true ends the search.
        for (handler in HANDLERS) {
            if (handler.preResolve(uri)) {
                return true
            }
        }
        return false
    }
}
