/*
 * Checks that EarlySettingsFetcher downloads settings from the host named by its system property.
 * A local HttpServer on a free port answers the settings path with a fixed body and records the
 * query string. The fetch runs asynchronously, so the test polls until performanceConfig is
 * filled. It then checks that the raw body was stored in CommonCoreData, that the query carried
 * host_aid=10000, and that the performance values were parsed. The finally block clears the
 * property and the fetcher's static fields so other tests start clean.
 */
package jaldalix.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EarlySettingsFetcherTest {
    @Test
    public void settingsAreFetchedFromTheConfiguredServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the cache and the core data need the application before the fetcher can store its
        // result.
        CachedDataUtils.initLuffy(app);
        CommonCoreData.getInstance().init(app);
        String body = "{\"data\":{\"settings\":{\"performance_config\":{\"shrink_vm_switch\":true,\"thread_size\":256}}},\"message\":\"success\"}";
        AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/settings/v3/", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(EarlySettingsFetcher.SETTINGS_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // Static results from an earlier test would satisfy the wait loop at once, so they are
        // cleared first.
        EarlySettingsFetcher.settingsJson = null;
        EarlySettingsFetcher.performanceConfig = null;
        try {
            // fetchSettings returns before the reply arrives; the loop waits up to 10 seconds in
            // 20 ms steps for the parsed config.
            EarlySettingsFetcher.fetchSettings();
            long end = System.currentTimeMillis() + 10000;
            while (EarlySettingsFetcher.performanceConfig == null && System.currentTimeMillis() < end) Thread.sleep(20);
            assertEquals(body, CommonCoreData.getInstance().getSettingsResponse());
            // The request must name host app id 10000 in its query string.
            assertTrue(query.get().contains("host_aid=10000"));
            // shrink_vm_switch and thread_size from the JSON body become shrinkVmSwitch and
            // threadSize.
            assertTrue(EarlySettingsFetcher.performanceConfig.shrinkVmSwitch);
            assertEquals(256, EarlySettingsFetcher.performanceConfig.threadSize);
        } finally {
            server.stop(0);
            System.clearProperty(EarlySettingsFetcher.SETTINGS_HOST_PROPERTY);
            EarlySettingsFetcher.performanceConfig = null;
            EarlySettingsFetcher.settingsJson = null;
        }
    }
}
