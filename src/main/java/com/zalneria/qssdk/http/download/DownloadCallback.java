/*
 * The constructor marks the info STARTED at once; each outcome callback then sets a final state
 * and passes the info to the manager, and cancel forwards to the handle from setCancelable.
 */
package com.zalneria.qssdk.http.download;

import com.zalneria.android.framework.common.Callback;

import java.io.File;

/**
 * Follows one download: its outcome goes into the DownloadInfo and is reported to the manager;
 * it is also the handle that stops the download.
 */
public class DownloadCallback implements Callback.CommonCallback<File>, Callback.Cancelable {
    private final DownloadInfo downloadInfo;
    private DownloadManager downloadManager;
    private Callback.Cancelable cancelable;

    public DownloadCallback(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        downloadInfo.setState(DownloadState.STARTED);
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Until this is set, cancel does nothing.
     */
    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void cancel() {
        if (cancelable != null) cancelable.cancel();
    }

    /**
     * State is set before the manager is told, so updateDownloadInfo always sees the new state;
     * without a manager only the info changes.
     */
    private void update(DownloadState state) {
        downloadInfo.setState(state);
        if (downloadManager != null) downloadManager.updateDownloadInfo(downloadInfo);
    }

    @Override
    public void onSuccess(File result) {
        // Length and progress are stored before update, so the manager sees them together with
        // FINISHED.
        downloadInfo.setFileLength(result.length());
        downloadInfo.setProgress(100);
        update(DownloadState.FINISHED);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        update(DownloadState.ERROR);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        update(DownloadState.STOPPED);
    }

    @Override
    public void onFinished() {
    }
}
