/*
 * Holds the settings for one download with private setters, so values come from the nested Builder
 * or from updateDownloaderListener. The Builder creates the config at once and fills in the
 * context, URL, adapted save path, file name and derived temp file name in its init block. Its
 * with* methods then add fallback URLs, retries, a listener with its thread choice and an
 * interceptor, and build hands back that same instance. Each method first defers to the Robust
 * PatchProxy when it returns a result.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.util.ArrayList

class DownloaderInitConfig private constructor() {

    /**
     * Reading context before the Builder's init block sets it throws
     * UninitializedPropertyAccessException; every config made through the Builder has it set.
     */
    lateinit var context: Context
        private set

    var url: String = ""
        private set

    var savePath: String = ""
        private set

    var fileName: String = ""
        private set

    var tempFileName: String = ""
        private set

    /**
     * Counts total attempts, not extra retries: the default 1 means a single try, and
     * withRetryCount stores its argument plus one.
     */
    var retryCount: Int = 1
        private set

    /**
     * Public and mutable, so the list can still change after build; the Builder appends in call
     * order and keeps duplicates.
     */
    val backUrls: MutableList<String> = ArrayList()

    var downloaderListener: DownloaderListener? = null
        private set

    var callbackInMainThread: Boolean = false
        private set

    var downloaderInterceptor: DownloaderInterceptor? = null
        private set

    override fun toString(): String {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "b80d9588bf449b5b2ce203deb6c27b87")
        if (result != null) {
            return result.result as String
        }
        return "DownloaderInitConfig(context=$context, url='$url', savePath='$savePath', " +
            "fileName='$fileName', tempFileName='$tempFileName', retryCount=$retryCount, " +
            "backUrls=$backUrls, downloaderListener=$downloaderListener, " +
            "callbackInMainThread=$callbackInMainThread, " +
            "downloaderInterceptor=$downloaderInterceptor)"
    }

    /**
     * Replaces the listener on an already built config and returns the same object;
     * callbackInMainThread stays as it was.
     */
    fun updateDownloaderListener(downloaderListener: DownloaderListener): DownloaderInitConfig {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(downloaderListener), this,
            changeQuickRedirect, false, "ed47c5821dfc51f1c378b9c19859d1bb")
        if (result != null) {
            return result.result as DownloaderInitConfig
        }

        this.downloaderListener = downloaderListener
        return this
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    class Builder constructor(context: Context, url: String, savePath: String, fileName: String) {

        /**
         * Created once per Builder, and build returns this instance rather than a copy, so calling
         * build twice, or calling with* after build, changes a config already handed out.
         */
        private val initConfig: DownloaderInitConfig = DownloaderInitConfig()

        init {
            initConfig.context = context
            initConfig.url = url
            // savePath and tempFileName are stored as DownloaderUtils returns them, so the getters
            // can differ from the arguments passed in.
            initConfig.savePath = DownloaderUtils.adaptSavePath(context, savePath)
            initConfig.fileName = fileName
            initConfig.tempFileName = DownloaderUtils.adaptTempFileName(fileName)
        }

        fun build(): DownloaderInitConfig {
            return initConfig
        }

        fun withBackUrl(backUrl: String): Builder {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(backUrl), this, changeQuickRedirect,
                false, "abe5c41851d0034931cda15cba165653")
            if (result != null) {
                return result.result as Builder
            }

            initConfig.backUrls.add(backUrl)
            return this
        }

        fun withBackUrls(backUrls: List<String>): Builder {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(backUrls), this, changeQuickRedirect,
                false, "d1b0d32fe9512b76b5d0908a48f445b5")
            if (result != null) {
                return result.result as Builder
            }

            initConfig.backUrls.addAll(backUrls)
            return this
        }

        fun withRetryCount(retryCount: Int): Builder {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(retryCount), this, changeQuickRedirect,
                false, "5a28750546ae7ce8f8ce6078a1077879")
            if (result != null) {
                return result.result as Builder
            }

            // withRetryCount(2) stores 3 attempts, 0 gives 1, and any negative value is raised to
            // 1 by coerceAtLeast; Int.MAX_VALUE overflows to negative on the +1 and so also ends
            // up as 1.
            initConfig.retryCount = (retryCount + 1).coerceAtLeast(1)
            return this
        }

        fun withDownloaderListener(downloaderListener: DownloaderListener): Builder {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(downloaderListener), this,
                changeQuickRedirect, false, "8a72974ecbf74e9f2e6ef83735f325c8")
            if (result != null) {
                return result.result as Builder
            }

            initConfig.apply {
                this.downloaderListener = downloaderListener
                // The two listener methods overwrite each other: whichever is called last decides
                // both the listener and callbackInMainThread.
                callbackInMainThread = false
            }
            return this
        }

        fun withDownloaderListenerMainThread(downloaderListener: DownloaderListener): Builder {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(downloaderListener), this,
                changeQuickRedirect, false, "42fc2152e9abd153e5743121d66479d6")
            if (result != null) {
                return result.result as Builder
            }

            initConfig.apply {
                this.downloaderListener = downloaderListener
                callbackInMainThread = true
            }
            return this
        }

        fun withDownloaderInterceptor(downloaderInterceptor: DownloaderInterceptor): Builder {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(downloaderInterceptor), this,
                changeQuickRedirect, false, "3dcfd5dd3365ff1cce837cdfeb9579d6")
            if (result != null) {
                return result.result as Builder
            }

            initConfig.downloaderInterceptor = downloaderInterceptor
            return this
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }
}
