/*
 * Runs SimpleDownloader against a local HTTP server: /ok returns a fixed body, and /fail counts
 * each request and answers 500. Each test builds a config through builder(), starts the download
 * and waits on the finished latch, which the listener releases on success or failure. The listener
 * records event names and keeps the last DownloaderInfo and error for the assertions. The
 * callbacks can arrive on another thread, so the event list is copy-on-write and the wait is
 * capped at 20 seconds.
 */
package com.bytedance.ttgame.tob.common.host.framework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SimpleDownloaderTest {
    /**
     * 13 ASCII bytes repeated 2000 times, 26000 bytes in all, sent with an exact Content-Length.
     */
    private static final byte[] BODY = "plugin bytes ".repeat(2000).getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;
    /**
     * Counts hits on /fail, so a test can tell how many attempts the downloader made.
     */
    private final AtomicInteger failedRequests = new AtomicInteger();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Either terminal callback releases it; a stray extra callback would still show up in the
     * events assertion.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private DownloaderException error;
    private DownloaderInfo last;

    private final DownloaderListener listener = new DownloaderListener() {
        public void onStart(DownloaderInfo info) {
            events.add("start");
        }

        public void onProgress(DownloaderInfo info) {
            last = info;
        }

        public void onSuccess(DownloaderInfo info) {
            events.add("success");
            last = info;
            finished.countDown();
        }

        public void onFail(DownloaderInfo info, DownloaderException e) {
            events.add("fail");
            error = e;
            finished.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            failedRequests.incrementAndGet();
            // A length of -1 means no body, so the reply is a bare 500.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloaderInitConfig.Builder builder(String url, File dir) {
        Context context = RuntimeEnvironment.getApplication();
        // With a retry count of 1, a URL that always fails gets two requests, the first attempt
        // plus one retry; the first test's count of 2 checks this.
        return new DownloaderInitConfig.Builder(context, url, dir.getPath(), "plugin.apk")
                .withRetryCount(1)
                .withDownloaderListener(listener);
    }

    @Test
    public void failingUrlIsRetriedThenTheBackUpUrlIsDownloaded() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // The main URL fails both attempts, and only then is the backup /ok fetched; the listener
        // must see start and success with no fail between them.
        SimpleDownloader.INSTANCE.startDownload(builder(base + "/fail", dir).withBackUrl(base + "/ok").build());
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        assertEquals(List.of("start", "success"), events);
        assertEquals(2, failedRequests.get());
        File file = new File(dir, "plugin.apk");
        assertEquals(new String(BODY, StandardCharsets.UTF_8), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // A temporary file with the .tmp suffix must not be left behind after success.
        assertFalse(new File(dir, "plugin.apk.tmp").exists());
        // The final info reports all 26000 bytes, and its savePath is the directory, not the file.
        assertEquals(BODY.length, last.getCurBytes());
        assertEquals(dir.getPath(), last.getSavePath());
    }

    @Test
    public void failingServerEndsInANetworkError() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        SimpleDownloader.INSTANCE.startDownload(builder(base + "/fail", dir).build());
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        assertEquals(List.of("start", "fail"), events);
        // Without a backup URL, running out of retries is reported as a network error, and no
        // output file is created.
        assertEquals(DownloaderException.EXCEPTION_CODE_NETWORK_ERROR, error.getCode());
        assertFalse(new File(dir, "plugin.apk").exists());
    }

    @Test
    public void interceptedDownloadFailsBeforeAnyRequest() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // An interceptor that returns true stops the download before any request, so /fail is
        // never hit and the failure carries the interceptor code.
        SimpleDownloader.INSTANCE.startDownload(builder(base + "/fail", dir).withDownloaderInterceptor(() -> true).build());
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        assertEquals(DownloaderException.EXCEPTION_CODE_INTERCEPTOR_ERROR, error.getCode());
        assertEquals(0, failedRequests.get());
    }
}
