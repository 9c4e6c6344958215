/*
 * Describes one download: its id, source URL, the directory holding both the finished and the temp
 * file, and progress counters that only this class can set. The with* methods change progress by
 * mutating this instance and returning it, so copyToAnother is how to get an independent snapshot.
 * Paths are savePath, the platform separator and a file name, and the delete methods act on those
 * paths while swallowing errors. Each method defers to the Robust PatchProxy when it supplies a
 * result.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.File

class DownloaderInfo(
    val id: String,
    val url: String,
    val savePath: String,
    val fileName: String,
    val tempFileName: String,
) {

    var curBytes: Long = 0L
        private set

    var totalBytes: Long = 0L
        private set

    var downloadTime: Long = 0L
        private set

    /**
     * Mutates and returns this same object, not a copy; values are stored unchecked, so for
     * example curBytes larger than totalBytes is kept as given.
     */
    fun withProcessInfo(curBytes: Long, totalBytes: Long, downloadTime: Long): DownloaderInfo {
        return apply {
            this.curBytes = curBytes
            this.totalBytes = totalBytes
            this.downloadTime = downloadTime
        }
    }

    fun withDownloadTime(downloadTime: Long): DownloaderInfo {
        return apply {
            this.downloadTime = downloadTime
        }
    }

    /**
     * A missing file is skipped and any thrown error, such as a SecurityException, is ignored; the
     * boolean from delete is dropped, so callers never learn whether removal happened.
     */
    private fun deleteFile(file: File) {
        if (PatchProxy.proxy(arrayOf<Any>(file), this, changeQuickRedirect, false,
                "9b5f9be1176538a8051d69129faba2a2") != null) {
            return
        }

        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (ignore: Throwable) {
        }
    }

    fun deleteCompletedFile() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
                "cd78c18bb71c8dd6f5706c8b82305e6a") != null) {
            return
        }

        deleteFile(File(fullFileName))
    }

    fun deleteTempFile() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
                "2e079527207f070c4c98f684ee21b427") != null) {
            return
        }

        deleteFile(File(fullTempFileName))
    }

    /**
     * Removes the finished file before the temp file; a failure on the first does not stop the
     * second, because deleteFile swallows its errors.
     */
    fun deleteAll() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
                "25b5295f74e4dab7c0d2419ee3e531fe") != null) {
            return
        }

        deleteCompletedFile()
        deleteTempFile()
    }

    fun copyToAnother(): DownloaderInfo {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "2e98aae311c099cc4f3ca55eef8788a9")
        if (result != null) {
            return result.result as DownloaderInfo
        }

        return DownloaderInfo(id, url, savePath, fileName, tempFileName)
            .withProcessInfo(curBytes, totalBytes, downloadTime)
    }

    val fullFileName: String
        get() {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
                "357c1a4d57648de882c6c24d605eefcd")
            if (result != null) {
                return result.result as String
            }

            // With savePath "/data/dl" and fileName "a.apk" this gives "/data/dl/a.apk"; a
            // savePath that already ends in a separator gets it doubled.
            return savePath + File.separator + fileName
        }

    val fullTempFileName: String
        get() {
            val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
                "6569b094002245947bad6093b1aa6c99")
            if (result != null) {
                return result.result as String
            }

            return savePath + File.separator + tempFileName
        }

    override fun toString(): String {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false,
            "d400785d936bafe030f0892861247bc7")
        if (result != null) {
            return result.result as String
        }
        return "DownloaderInfo(id='$id', url='$url', savePath='$savePath', fileName='$fileName', " +
            "tempFileName='$tempFileName', curBytes=$curBytes, totalBytes=$totalBytes, " +
            "downloadTime=$downloadTime)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
