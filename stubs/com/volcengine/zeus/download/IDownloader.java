// Stand-in for the Zeus plugin framework's downloader hook, served by the host.
package com.volcengine.zeus.download;

import android.content.Context;

import java.util.List;

public interface IDownloader {
    void download(Context context, String url, String savePath, boolean onlyWifi, String fileName,
                  int retryCount, String md5, List<String> backupUrls,
                  IZeusDownloadListener listener, IZeusDownloadInterceptor interceptor);
}
