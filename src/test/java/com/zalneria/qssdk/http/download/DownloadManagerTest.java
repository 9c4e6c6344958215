/*
 * Starts two downloads from the local server into the cache directory and waits until both reach
 * FINISHED. It then checks the file on disk, the recorded length and how removal shifts the list.
 */
package com.zalneria.qssdk.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalneria.qssdk.SdkRig;
import com.zalneria.qssdk.base.QsSdkApplication;
import com.zalneria.qssdk.server.QsSdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = QsSdkApplication.class)
public class DownloadManagerTest {
    @Test
    public void eachDownloadIsKeptFinishedAndRemovable() throws Exception {
        QsSdkServer server = SdkRig.startServer();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        final DownloadManager manager = DownloadManager.getInstance();
        manager.startDownload(server.url() + "/img/a.png", "a", new File(dir, "a.png").getPath(), true, false);
        manager.startDownload(server.url() + "/img/b.png", "b", new File(dir, "b.png").getPath(), true, false);
        // Both entries are listed as soon as they are started, before either one finishes.
        assertEquals(2, manager.getDownloadListCount());
        // await idles the main looper, so the state changes the downloads post there take effect.
        SdkRig.await(() -> manager.getDownloadInfo(0).getState() == DownloadState.FINISHED
                && manager.getDownloadInfo(1).getState() == DownloadState.FINISHED);
        assertTrue(new File(dir, "b.png").length() > 0);
        // The length kept in the DownloadInfo equals the size of the file written to disk.
        assertEquals(new File(dir, "a.png").length(), manager.getDownloadInfo(0).getFileLength());
        manager.removeDownload(0);
        // Removing index 0 moves the b entry down to index 0.
        assertEquals("b", manager.getDownloadInfo(0).getLabel());
        server.stop();
    }
}
