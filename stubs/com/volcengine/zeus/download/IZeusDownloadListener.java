// Stand-in for the Zeus plugin framework's download listener.
package com.volcengine.zeus.download;

public interface IZeusDownloadListener {
    void onStart();

    void onProgress(long cur, long total);

    void onSuccess(String savePath, String fileName, long time);

    void onFailed(Throwable t, int code, String message);
}
