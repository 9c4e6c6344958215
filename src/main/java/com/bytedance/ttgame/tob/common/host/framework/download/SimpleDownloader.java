/*
 * Runs each download as one task on the download IO executor and reports through the config's
 * listener. Every attempt streams into the temp file and publishes progress after each buffer. On
 * completion it renames the temp file over the final file. Events are posted to the main thread or
 * the listener thread and never run on the download thread. A cancel stops everything at once,
 * while other failures move on to the next attempt or url.
 */
package com.bytedance.ttgame.tob.common.host.framework.download;

import com.bytedance.ttgame.tob.common.host.framework.download.http.DownloaderStream;
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Downloads a file on the downloader's threads: the url, then each back-up url, each tried up to
 * the retry count, into the temp file, which is renamed to the file name once complete.
 */
public final class SimpleDownloader {
    public static final SimpleDownloader INSTANCE = new SimpleDownloader();
    /**
     * Reads are 8 KiB at most and each read fires one progress event, so a 1 MiB file yields at
     * least 128 onProgress calls.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private SimpleDownloader() {
    }

    public void startDownload(final DownloaderInitConfig config) {
        DownloaderExecutors.INSTANCE.getDownloadIO().execute(() -> download(config));
    }

    private void download(DownloaderInitConfig config) {
        long start = System.currentTimeMillis();
        // The id is the hex hash of savePath/fileName, so two configs for the same target share an
        // id whatever their urls.
        String id = Integer.toHexString((config.getSavePath() + File.separator + config.getFileName()).hashCode());
        DownloaderInfo info = newInfo(id, config.getUrl(), config);
        DownloaderInterceptor interceptor = config.getDownloaderInterceptor();
        // A veto sends onFail with the interceptor code and no onStart.
        if (interceptor != null && interceptor.intercept()) {
            fail(config, info, new DownloaderException(DownloaderException.EXCEPTION_CODE_INTERCEPTOR_ERROR, "download intercepted"));
            return;
        }
        // Copied into an effectively final local so the lambda can capture it while info is
        // reassigned below.
        DownloaderInfo started = info;
        dispatch(config, l -> l.onStart(started));
        List<String> urls = new ArrayList<>();
        urls.add(config.getUrl());
        urls.addAll(config.getBackUrls());
        // Default error, reported when no attempt runs at all, as with a retry count of 0.
        DownloaderException error = new DownloaderException();
        for (String url : urls) {
            // Each url gets fresh info, and the last one built is what a final onFail reports.
            info = newInfo(id, url, config);
            // With a retry count of 2 and one back-up url, that makes at most 4 attempts.
            for (int attempt = 0; attempt < config.getRetryCount(); attempt++) {
                try {
                    downloadOnce(config, info, start);
                    // The reported time counts from start across every attempt and url, not only
                    // the successful one.
                    DownloaderInfo done = info.withDownloadTime(System.currentTimeMillis() - start);
                    dispatch(config, l -> l.onSuccess(done));
                    return;
                } catch (DownloaderException e) {
                    error = e;
                    // The partial temp file is removed, and the next attempt rewrites it from byte
                    // 0.
                    info.deleteTempFile();
                    if (e.getCode() == DownloaderException.EXCEPTION_CODE_CANCELED_ERROR) {
                        fail(config, info, e);
                        return;
                    }
                }
            }
        }
        // Every attempt failed, so the last exception caught is reported with the last url's info.
        fail(config, info, error);
    }

    private void downloadOnce(DownloaderInitConfig config, DownloaderInfo info, long start) {
        DownloaderStream stream;
        try {
            stream = DownloaderStream.Companion.createDownloaderStream(info.getUrl());
        } catch (Exception e) {
            // Failing to open the stream is a network error. No readEnd is due, because the
            // finally below only covers an opened stream.
            throw new DownloaderException(DownloaderException.EXCEPTION_CODE_NETWORK_ERROR, "request failed: " + e.getMessage(), e);
        }
        try {
            File temp = new File(info.getFullTempFileName());
            File parent = temp.getParentFile();
            if (parent != null) {
                // The result of mkdirs is ignored. A directory still missing shows up as
                // FileOutputStream's IOException, reported as a write error.
                parent.mkdirs();
            }
            // total is passed on to progress as reported and is never checked against the bytes
            // received.
            long total = stream.getContentLength();
            long current = 0;
            InputStream in = stream.getInputStream();
            try (OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    int n;
                    try {
                        n = in.read(buffer);
                    } catch (IOException e) {
                        throw new DownloaderException(DownloaderException.EXCEPTION_CODE_IO_ERROR, "read failed: " + e.getMessage(), e);
                    }
                    if (n < 0) {
                        break;
                    }
                    // Checked after each read, so a cancel takes effect at the next buffer, and
                    // the partial chunk just read is not written.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new DownloaderException(DownloaderException.EXCEPTION_CODE_CANCELED_ERROR, "download canceled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    info.withProcessInfo(current, total, System.currentTimeMillis() - start);
                    // info is changed every round, so a copy is dispatched to keep the listener's
                    // view fixed while the loop goes on.
                    DownloaderInfo progress = info.copyToAnother();
                    dispatch(config, l -> l.onProgress(progress));
                }
            } catch (IOException e) {
                throw new DownloaderException(DownloaderException.EXCEPTION_CODE_FILE_WRITE_ERROR, "write failed: " + e.getMessage(), e);
            }
            File target = new File(info.getFullFileName());
            // An existing target is deleted first so the rename can take its place. A failed
            // delete or rename is a write error, after which the caller removes the temp file.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new DownloaderException(DownloaderException.EXCEPTION_CODE_FILE_WRITE_ERROR, "rename to " + target + " failed");
            }
        } finally {
            // Runs once the stream is open, whether the copy succeeds or throws.
            stream.readEnd();
        }
    }

    private static DownloaderInfo newInfo(String id, String url, DownloaderInitConfig config) {
        return new DownloaderInfo(id, url, config.getSavePath(), config.getFileName(), config.getTempFileName());
    }

    private void fail(DownloaderInitConfig config, DownloaderInfo info, DownloaderException e) {
        dispatch(config, l -> l.onFail(info, e));
    }

    private interface Event {
        void send(DownloaderListener listener);
    }

    /**
     * Hands the event to the listener on the thread the config asks for.
     */
    private void dispatch(DownloaderInitConfig config, Event event) {
        DownloaderListener listener = config.getDownloaderListener();
        if (listener == null) {
            return;
        }
        // The thread is chosen per event from the config. With no listener, events are simply
        // dropped.
        Executor executor = config.getCallbackInMainThread()
                ? DownloaderExecutors.INSTANCE.getMainThread() : DownloaderExecutors.INSTANCE.getListenerThread();
        executor.execute(() -> event.send(listener));
    }
}
