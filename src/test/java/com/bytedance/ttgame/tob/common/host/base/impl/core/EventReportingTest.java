/*
 * Exercises analytics reporting from CommonCoreData: events held until analytics is ready, the
 * analytics init service, fields added to every event, request body packing and monitor reports.
 * Sent events are read back from AppLog.getEvents, newest last. Before each test,
 * CachedDataUtils.initLuffy and core init run, and the ready flag is turned off again.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.event.EventBasicData;
import com.bytedance.applog.event.EventPolicy;
import com.bytedance.applog.event.IEventHandler;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import jaldalix.optional.applog.AppLogEncryptUtils;

@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {
    /**
     * A singleton, so state from one test carries into the next unless setUp resets it.
     */
    private final CommonCoreData core = CommonCoreData.getInstance();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CachedDataUtils.initLuffy(app);
        core.init(app);
        // isAppLogPrepared is private. It is set to false so each test starts with analytics not
        // ready, which the caching test depends on.
        Field prepared = CommonCoreData.class.getDeclaredField("isAppLogPrepared");
        prepared.setAccessible(true);
        prepared.setBoolean(core, false);
    }

    private static List<AppLog.Event> events(String name) {
        List<AppLog.Event> found = new ArrayList<>();
        for (AppLog.Event event : AppLog.getEvents()) {
            if (event.name.equals(name)) found.add(event);
        }
        return found;
    }

    /**
     * Returns the params of the newest event with this name, and throws if none was sent.
     */
    private static JSONObject last(String name) {
        List<AppLog.Event> sent = events(name);
        return sent.get(sent.size() - 1).params;
    }

    @Test
    public void eventCachedBeforeAnalyticsIsReadyIsSentOnceAfter() throws Exception {
        // Names are sent with the osdk_ prefix; before analytics is ready, this event is held
        // rather than sent.
        core.sendLogWithCache("cache_probe", new JSONObject().put("n", 1), false);
        assertTrue(events("osdk_cache_probe").isEmpty());

        core.onAppLogPrepared();
        // The held event is sent off this thread, so the test polls for up to 5 s. Exactly one
        // copy must arrive, carrying the caller's n plus the added union_mode 1 and
        // platform_app_id.
        long end = System.currentTimeMillis() + 5000;
        while (events("osdk_cache_probe").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(1, events("osdk_cache_probe").size());
        JSONObject params = last("osdk_cache_probe");
        assertEquals(1, params.getInt("n"));
        assertEquals(1, params.getInt("union_mode"));
        assertTrue(params.has("platform_app_id"));
    }

    @Test
    public void analyticsStartsWithTheEventHandlerAndKeepsItsDeviceId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAppLogInitService service = ServiceManager.getService(IAppLogInitService.class);
        service.init(activity, null);
        String did = ServiceManager.getService(IAppLogService.class).getDid();
        assertFalse(did.isEmpty());
        assertEquals(did, core.getDeviceId());
        assertEquals(AppLog.getSessionId(), core.getSessionValue());
        // A second init with a null callback must keep the same device id.
        service.init(activity, null);
        assertEquals(did, AppLog.getDid());

        core.sendLog("handler_probe", null);
        // Two sends with the same name: launch_id matches core for both, while event_id differs
        // for each event.
        String firstId = last("osdk_handler_probe").optString("event_id");
        core.sendLog("handler_probe", null);
        assertEquals(core.getLaunchId(), last("osdk_handler_probe").optString("launch_id"));
        assertNotEquals(firstId, last("osdk_handler_probe").optString("event_id"));

        // Denies only osdk_denied_probe, so the send below must leave no such event.
        IEventHandler deny = new IEventHandler() {
            @Override
            public int acceptType() {
                return Integer.MAX_VALUE;
            }

            @Override
            public EventPolicy onReceive(int type, String name, JSONObject params, EventBasicData data) {
                return name.equals("osdk_denied_probe") ? EventPolicy.DENY : EventPolicy.ACCEPT;
            }
        };
        service.getAppLogEventHandler().registerEventHandler(deny, 1);
        try {
            core.sendLog("denied_probe", null);
            assertTrue(events("osdk_denied_probe").isEmpty());
        } finally {
            // Removed in finally so the denying handler does not outlive this test.
            service.getAppLogEventHandler().unregisterEventHandler(deny);
        }
    }

    @Test
    public void eventFieldsWinOverExternalParamsAndThePrefixIsAddedOnce() throws Exception {
        // A name that already starts with osdk_ is not prefixed again, and the caller's union_mode
        // 7 replaces the 1 that core would add.
        core.sendLog("osdk_own_probe", new JSONObject().put("union_mode", 7));
        assertEquals(7, last("osdk_own_probe").getInt("union_mode"));
        assertTrue(events("osdk_osdk_own_probe").isEmpty());
    }

    @Test
    public void requestBodiesAreGzippedWhileEncryptAndCompressIsOn() throws Exception {
        // With encrypt-and-compress on, the body is the gzip of the UTF-8 text; with it off, the
        // bytes are the plain text.
        AppLog.setEncryptAndCompress(true);
        byte[] packed = AppLogEncryptUtils.encodeRequestBody("{\"event\":\"probe\"}");
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            assertEquals("{\"event\":\"probe\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AppLog.setEncryptAndCompress(false);
        try {
            assertEquals("plain", new String(AppLogEncryptUtils.encodeRequestBody("plain"), StandardCharsets.UTF_8));
        } finally {
            // Switched back on in finally, so the setting is left on even if the plain check
            // fails.
            AppLog.setEncryptAndCompress(true);
        }
    }

    @Test
    public void monitorReportsGoOutAsEvents() throws Exception {
        // ensureNotReachHere becomes an osdk_monitor_custom_error event whose tag and error_stack
        // carry the given tag and the exception's stack.
        ServiceManager.getService(IMonitorService.class).ensureNotReachHere("probe_tag", "probe", new IllegalStateException("x"));
        JSONObject params = last("osdk_monitor_custom_error");
        assertEquals("probe_tag", params.getString("tag"));
        assertTrue(params.getString("error_stack").contains("IllegalStateException"));

        // monitorInitEvent sends an event named by its first argument, carrying the map's entries
        // plus cost and step.
        JALDALIXMonitor.monitorInitEvent(JALDALIXMonitor.OSDK_INIT_COST, Collections.singletonMap("status", "probe"), 5L, "step_probe");
        params = last(JALDALIXMonitor.OSDK_INIT_COST);
        assertEquals("probe", params.getString("status"));
        assertEquals(5, params.getLong("cost"));
        assertEquals("step_probe", params.getString("step"));
    }
}
