/*
 * Drives the SDK end to end under Robolectric, against a local HTTP server that offers a newer
 * channel plugin. On first use only, startPrepare sets up the server, the remote plugin entry,
 * CachedDataUtils.initLuffy and privacy consent, then calls onCreate. prepared then polls until
 * the state reaches PREPARED or beyond. Later tests reuse that one prepared process and each
 * changes one input: the channel getter, the process name or a deep link. Test a records what
 * happens during preparation, and test b checks the plugin that preparation fetched.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.plugin.api.IChannel;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.sun.net.httpserver.HttpServer;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.download.PluginDownloadBean;
import com.volcengine.zeus.plugin.Plugin;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jaldalix.common.host.SdkInitHelper;
import jaldalix.common.host.StateManager;

/**
 * The SDK as the game drives it. Prepare runs once per process, so the tests share it and run in
 * name order: the first one sees what happens while preparing.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GBCommonSDKTest {
    private static final String CHANNEL = "jaldalix.plugin.channel";
    /**
     * Counts requests to the plugin URL. Test b expects exactly one, so repeated startPrepare
     * calls must not fetch again.
     */
    private static final AtomicInteger downloads = new AtomicInteger();
    /**
     * Becomes non-null once preparation has started; startPrepare uses it as its run-once guard.
     */
    private static HttpServer server;

    /** Results an InitCallback got, as "ok" or the failure code. */
    static class Results implements InitCallback {
        /**
         * Kept in arrival order, so a test can check both the order and the codes, for example
         * [-4, ok].
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess() {
            got.add("ok");
        }

        @Override
        public void onFailed(int code, String msg) {
            got.add(String.valueOf(code));
        }
    }

    /** Serves a newer channel plugin (a forced update) and starts preparing, once per process. */
    private static Application startPrepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // Port 0 lets the system pick a free port, and the plugin URL below reads that port
            // back from the bound address.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/channel-2.apk", exchange -> {
                downloads.incrementAndGet();
                byte[] body = "channel plugin 2".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            PluginDownloadBean bean = new PluginDownloadBean();
            bean.mPackageName = CHANNEL;
            bean.mVersionCode = 2;
            bean.mUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/channel-2.apk";
            bean.mCustomMsg = "{\"update_type\":1,\"host_type\":\"all\"}";
            // The remote entry names version 2 of the channel package at the local URL, so
            // preparation finds an update to download.
            Zeus.setRemotePlugin(bean);
            CachedDataUtils.initLuffy(app);
            // These are set before onCreate, which is the call that starts preparation here.
            CommonCoreData.getInstance().setPrivacyAgreed(true);
            GBCommonSDK.onCreate(app);
        }
        return app;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 rounds of 50 ms, about 15 s, and executes pending main-looper work each
        // round so callbacks posted there can fire. Running out of time does not fail here; the
        // assertions that follow do.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs whatever was posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void prepared() throws Exception {
        startPrepare();
        // Any state that compares at or beyond PREPARED ends the wait, not only PREPARED itself.
        await(() -> StateManager.INSTANCE.getState().compareTo(StateManager.State.PREPARED) >= 0);
    }

    @Test
    public void a_prepareReachesPreparedAndReleasesWhatWaited() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<StateManager.State> states = new ArrayList<>();
        // Added before preparation starts, so it sees every transition.
        StateManager.INSTANCE.addListener(states::add);
        startPrepare();
        List<String> events = new ArrayList<>();
        // onCreate reaches the SDK before any listener is registered, yet the listeners registered
        // while preparing must still receive it.
        GBCommonSDK.getGameActivityLifecycle().onCreate(activity);
        ServiceManager.getService(ICoreDataService.class).registerGameActivityLifecycle(recorder(events, "early"));
        ServiceManager.getService(ICoreDataService.class).registerGameActivityLifecycle(recorder(events, "leaving"));
        CommonConfig config = CommonCoreData.getInstance().getConfig();
        String orientation = config.screenOrientation;
        // Changed only while preparation runs and restored afterwards; with this value, the held
        // init is expected to end with -2.
        config.screenOrientation = "portrait";
        Results early = new Results();
        GBCommonSDK.init(activity, early);
        // An init made while preparing gets no answer yet; it is held until preparation ends.
        assertTrue(early.got.isEmpty());

        prepared();
        config.screenOrientation = orientation;
        // Exactly three transitions in this order; the held init fails, so the state ends at
        // INIT_FAIL.
        assertEquals(List.of(StateManager.State.PREPARING, StateManager.State.PREPARED, StateManager.State.INIT_FAIL), states);
        assertEquals(List.of("-2"), early.got);
        GBCommonSDK.getGameActivityLifecycle().onResume(activity);
        // Registered after preparation ended, so it receives neither the earlier create nor the
        // earlier resume.
        ServiceManager.getService(ICoreDataService.class).registerGameActivityLifecycle(recorder(events, "late"));
        // Create reached both listeners registered while preparing. Resume reached early and then
        // leaving, in registration order, and leaving unsubscribing inside its own callback
        // disturbed neither. late received nothing.
        assertEquals(List.of("early:create", "leaving:create", "early:resume", "leaving:resume"), events);
    }

    @Test
    public void b_pluginUpdateIsDownloadedInstalledAndLoaded() throws Exception {
        prepared();
        Plugin plugin = Zeus.getPlugin(CHANNEL);
        // Exactly one request in total, even though every test calls startPrepare.
        assertEquals(1, downloads.get());
        assertEquals(2, plugin.version);
        assertTrue(plugin.isLoaded);
        assertTrue(new File(Zeus.getAppApplication().getFilesDir(), "zeus_p/" + CHANNEL + "/version-2/base.apk").exists());
    }

    @Test
    public void bb_initWithoutAChannelFailsAndLeavesPreInit() throws Exception {
        prepared();
        Results results = new Results();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Init is expected to fail with -3 both when no name has a channel and, below, when only
        // preInit has one.
        SdkInitHelper.INSTANCE.setChannelGetter(name -> null);
        GBCommonSDK.init(activity, results);
        // The channel is there for pre-init but gone by the channel's own init.
        SdkInitHelper.INSTANCE.setChannelGetter(name -> name.equals("preInit") ? ServiceManager.getService(IChannel.class) : null);
        GBCommonSDK.init(activity, results);
        // Both answers arrive asynchronously, so wait until there are two.
        await(() -> results.got.size() == 2);
        // Restored before the assertions, so later tests keep a working channel getter even if an
        // assertion here fails.
        SdkInitHelper.INSTANCE.setChannelGetter(name -> ServiceManager.getService(IChannel.class));
        assertEquals(List.of("-3", "-3"), results.got);
        assertEquals(StateManager.State.INIT_FAIL, StateManager.INSTANCE.getState());
    }

    @Test
    public void c_initAnswersByItsInputs() throws Exception {
        // Returns the application; it starts preparation only if no earlier test already did.
        Application app = startPrepare();
        prepared();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Results results = new Results();

        // An init from a process named package:other is answered -4 and leaves the SDK
        // uninitialised.
        ShadowApplication.setProcessName(app.getPackageName() + ":other");
        GBCommonSDK.init(activity, results);
        // The real process name is restored before the next init, which is expected to succeed.
        ShadowApplication.setProcessName(app.getPackageName());
        assertFalse(GBCommonSDK.isInited());
        GBCommonSDK.init(activity, results);
        await(GBCommonSDK::isInited);

        assertEquals(List.of("-4", "ok"), results.got);
        assertTrue(GBCommonSDK.isStarted());
    }

    @Test
    public void d_facadeAnswersFromCoreData() throws Exception {
        prepared();
        assertEquals(CommonCoreData.getInstance().getConfig().dygameChannel, GBCommonSDK.getChannel());
        // The facade is expected to return null for HostService, although ServiceManager resolves
        // that interface.
        assertNull(GBCommonSDK.getService(HostService.class));
    }

    @Test
    public void e_deepLinkParamsLandInCoreData() throws Exception {
        prepared();
        // dygame_log_extra carries URL-encoded JSON with link_id L1 and from ad, which the
        // assertions read back through the open URL info.
        String url = "game://open/launch?dygame_log_extra=%7B%22link_id%22%3A%22L1%22%2C%22from%22%3A%22ad%22%7D";
        assertTrue(GBCommonSDK.handleOpenURL(url));
        // Handling the same URL a second time is expected to return false.
        assertFalse(GBCommonSDK.handleOpenURL(url));
        assertEquals("L1", ServiceManager.getService(ICoreDataService.class).getOpenURLInfo().getLinkId());
        assertEquals("ad", ServiceManager.getService(ICoreDataService.class).getOpenURLInfo().getExtraInfo("from", ""));
    }

    private static IGameActivityLifecycle recorder(List<String> events, String name) {
        // Records only create and resume, as name:event; the other callbacks do nothing.
        return new IGameActivityLifecycle() {
            @Override public void onCreate(Activity activity) { events.add(name + ":create"); }
            @Override public void onStart(Activity activity) { }
            @Override public void onRestart(Activity activity) { }
            @Override public void onResume(Activity activity) {
                events.add(name + ":resume");
                // A listener may leave inside its own callback.
                if (name.equals("leaving")) ServiceManager.getService(ICoreDataService.class).unregisterGameActivityLifecycle(this);
            }
            @Override public void onPause(Activity activity) { }
            @Override public void onStop(Activity activity) { }
            @Override public void onDestroy(Activity activity) { }
            @Override public void onNewIntent(Activity activity, Intent intent) { }
            @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
        };
    }
}
