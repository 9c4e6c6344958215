/*
 * Runs file downloads on a shared executor and keeps a list of download records together with the
 * callback of each. startDownload builds a record whose id comes from the url and absolute save
 * path. It then starts an HTTP GET that saves to that path, stores the returned cancel handle in
 * the callback, and puts the record in both the map and the list. The stop and remove methods find
 * a record by index or by id equality and cancel it through its callback; remove also drops it
 * from the list. One instance is shared, obtained through getInstance.
 */
package com.zalneria.qssdk.http.download;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.Callback;
import com.zalneria.android.framework.common.task.PriorityExecutor;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 下载管理器
 */
public final class DownloadManager {

    /**
     * One executor serves every download made by this manager and is limited to
     * MAX_DOWNLOAD_THREAD threads; each request receives it through its params.
     */
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

    private static final int MAX_DOWNLOAD_THREAD = 7;
    /**
     * The order here gives the indexes used by the methods that take an int; records are compared
     * by id only.
     */
    private final List<DownloadInfo> downloadInfoList;
    /**
     * Keys hash and compare by id, so a second start with the same url and path overwrites the
     * earlier callback.
     */
    private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap;

    private static volatile DownloadManager instance;

    private DownloadManager() {
        downloadInfoList = new ArrayList<DownloadInfo>();
        callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadCallback>(5);
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {

                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 输出下载状态日志
     */
    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        // Only logs; a null state would make the switch throw NullPointerException.
        switch (downloadInfo.getState()) {
            case STARTED:
                LogUtils.v("下载进度：" + downloadInfo.getProgress());
                break;
            case FINISHED:
                LogUtils.v("下载完成");
                break;
            case STOPPED:
                LogUtils.v("下载暂停");
                break;
            case ERROR:
                LogUtils.v("下载出错");
                break;
            default:
                break;

        }
    }

    /**
     * An index outside 0 to count minus 1 throws IndexOutOfBoundsException.
     */
    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    public int getDownloadListCount() {
        return downloadInfoList.size();
    }

    public synchronized void startDownload(String url, String label,
                                           String fileSavePath, boolean autoResume, boolean autoRename) {

        //设置文件对应的绝对路径
        File file = new File(fileSavePath);
        // Resolving to an absolute path before the id is computed gives a relative path and its
        // absolute form the same id, e.g. a.apk with working directory /data and /data/a.apk.
        fileSavePath = file.getAbsolutePath();

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setLabel(label);
        downloadInfo.setFileSavePath(fileSavePath);
        // One id per url and save path: starting the same download again replaces its record.
        downloadInfo.setId((url + "\n" + fileSavePath).hashCode());

        DownloadCallback callback = new DownloadCallback(downloadInfo);
        callback.setDownloadManager(this);
        RequestParams params = new RequestParams(url);
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);//允许快速取消

        // 开始下载, 并记录Callback.Cancelable 为了以后可以取消下载.
        Callback.Cancelable cancelable = QS.http()
                .get(params, callback);

        // The handle exists only once get returns, so it is attached after the request has
        // started.
        callback.setCancelable(cancelable);
        callbackMap.put(downloadInfo, callback);

        // When the id is already listed, the new record takes the old one's index, so indexes that
        // callers hold keep pointing at this download.
        if (downloadInfoList.contains(downloadInfo)) {
            int index = downloadInfoList.indexOf(downloadInfo);
            downloadInfoList.remove(downloadInfo);
            downloadInfoList.add(index, downloadInfo);
        } else {
            downloadInfoList.add(downloadInfo);
        }
    }

    public void stopDownload(int index) {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        stopDownload(downloadInfo);
    }

    /**
     * The map value is the DownloadCallback, used here as the Cancelable; nothing is cancelled
     * when this record was never started by this manager.
     */
    public void stopDownload(DownloadInfo downloadInfo) {

        //取消下载
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public void stopAllDownload() {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    public void removeDownload(int index) {
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        stopDownload(downloadInfo);
        downloadInfoList.remove(index);
    }

    public void removeDownload(DownloadInfo downloadInfo) {
        stopDownload(downloadInfo);
        // remove(Object) drops the first entry with an equal id and does nothing if none matches.
        downloadInfoList.remove(downloadInfo);
    }

}
