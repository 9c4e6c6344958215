/*
 * Checks that a game-active report made through DataLinkReportService before any IDataLinkService
 * exists is accepted and held, then replayed exactly once when the service is created. The service
 * is reached through an ExtensionLoader that maps the generated config class name to PluginConfig.
 * PluginConfig.newInstance claims the held call with getAndSetPending and forwards it at once. The
 * static delivered counter is the only shared state: the plugin's lambda increments it, and the
 * test reads it after each step.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import jaldalix.common.host.ExtensionLoader;
import jaldalix.common.host.ExtensionManager;

/** "Game active" before the data-link plugin is there is kept pending and handed over when it arrives. */
@RunWith(RobolectricTestRunner.class)
public class DataLinkReportServiceTest {
    /**
     * Shared between the lambda built in newInstance and the test method; it starts at 0 and rises
     * by one per call that reaches the plugin.
     */
    static int delivered;

    /** What the data-link plugin registers: its service, which takes over a pending call on creation. */
    public static class PluginConfig implements IServiceConfig {
        public String getApiName() {
            return IDataLinkService.class.getName();
        }

        public String getImplName() {
            return "plugin";
        }

        public boolean isLifecycle() {
            return false;
        }

        public Object newInstance() {
            IDataLinkService service = () -> ++delivered > 0;
            if (DataLinkReportService.getInstance().getAndSetPending()) {
                service.onGameActive();
            }
            return service;
        }
    }

    @Test
    public void pendingUntilTheServiceArrivesThenDelivered() {
        DataLinkReportService reporter = DataLinkReportService.getInstance();
        assertTrue(reporter.onGameActive());
        assertEquals(0, delivered);

        ExtensionManager.INSTANCE.addExtensions(Collections.singletonList(new ExtensionLoader() {
            public String[] getModules(Context context) {
                return new String[0];
            }

            public Class loadClass(String name) {
                // Only the API name plus the "__ServiceConfig" suffix resolves to PluginConfig;
                // null for every other name leaves other lookups unresolved.
                return name.equals(IDataLinkService.class.getName() + "__ServiceConfig") ? PluginConfig.class : null;
            }
        }));
        // This call finds the service, so the count reaches 2: one replay of the held call inside
        // newInstance, plus this call forwarded directly.
        assertTrue(reporter.onGameActive());
        assertEquals(2, delivered);
        assertFalse(reporter.getAndSetPending());
    }
}
