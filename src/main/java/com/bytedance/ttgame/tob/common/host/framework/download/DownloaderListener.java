/*
 * Callbacks for one download: onStart (skipped when the download is intercepted), onProgress once
 * per buffer written, then a single onSuccess or onFail.
 */
package com.bytedance.ttgame.tob.common.host.framework.download;

/**
 * Hears one download, on the downloader's listener thread or the main thread.
 */
public interface DownloaderListener {
    void onStart(DownloaderInfo info);

    void onProgress(DownloaderInfo info);

    void onSuccess(DownloaderInfo info);

    void onFail(DownloaderInfo info, DownloaderException exception);
}
