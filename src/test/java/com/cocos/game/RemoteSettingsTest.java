/*
 * Spans two launches. The first test holds a settings reply from a local HttpServer until a
 * remote-config listener is registered, then opens it and waits for the listener. It checks which
 * keys the store holds, flushes preferences, and runs NextLaunch in a fresh JVM given that
 * preferences directory. NextLaunch copies those files into its own data directory and serves an
 * error reply carrying a changed value. It checks that startup features read the stored settings
 * and that the failed reply leaves them unchanged.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;

import com.bytedance.common.jato.Jato;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.ralnevan.insight.MonitorCrash;
import com.sun.net.httpserver.HttpServer;
import com.zalneria.qssdk.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jaldalix.common.host.CdnCacheVerifier;
import jaldalix.common.host.EarlySettingsFetcher;

/** Settings from the settings server reach the remote-config store, and the next launch starts from them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    private static final String REMOTE_REPO = "_gsdk_remote_config_repo";
    /**
     * The five entries under data.settings are exactly the keys the first test expects to be
     * stored; backslashes in the regex list are doubled once for Java and once for JSON.
     */
    private static final String SETTINGS = "{\"data\":{\"settings\":{\"component_function_switch\":{\"init_switch\":true},"
            + "\"performance_config\":{\"shrink_vm_switch\":true},\"monitor_settings\":{\"apm_settings\":{\"monitor_game_crash_days_first\":3}},"
            + "\"ttnet_response_verify_enabled\":1,\"ttnet_response_verify\":[\"127\\\\.0\\\\.0\\\\.1/api/.*\"]}}}";

    /** A settings server: each request waits for gate, gets status and body, then counts down served. */
    public static HttpServer settingsServer(int status, String body, CountDownLatch gate, CountDownLatch served) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/settings/v3/", exchange -> {
            try {
                // Blocking here holds every reply until the caller opens gate, so a listener can
                // be registered before settings arrive; a latch already at 0 answers at once.
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so the declared length
            // matches the bytes written.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // Counted only after close, so a zero served latch means the whole reply was sent.
            served.countDown();
        });
        server.start();
        // Points EarlySettingsFetcher.SETTINGS_HOST_PROPERTY at this server; the property is
        // global to the JVM, so the latest server started wins.
        System.setProperty(EarlySettingsFetcher.SETTINGS_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** Consent, then the game activity, as the player starts the app. */
    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyAgreementManager.accept(app);
        Robolectric.buildActivity(AppActivity.class).setup();
        return app;
    }

    @Test
    public void settingsReachTheStoreAndStartTheNextLaunch() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        settingsServer(200, SETTINGS, answer, new CountDownLatch(1));
        Application app = start();
        // Privacy consent is set on the core data before the gate opens, so the reply is processed
        // with consent in place.
        CommonCoreData.getInstance().setPrivacyAgreed(true);
        CountDownLatch heard = new CountDownLatch(1);
        CachedDataUtils.addRemoteUpdateListener("performance_config", heard::countDown, false);
        // The gate opens only after the listener is registered, so the performance_config update
        // cannot arrive before anyone is listening.
        answer.countDown();
        assertTrue(heard.await(10, TimeUnit.SECONDS));
        assertEquals(Set.of("component_function_switch", "performance_config", "monitor_settings", CdnCacheVerifier.RESPONSE_VERIFY_ENABLED_KEY,
                CdnCacheVerifier.RESPONSE_VERIFY_KEY), CachedDataUtils.getAll(REMOTE_REPO).keySet());

        // Blocks until queued SharedPreferences writes reach disk, so the child process reads the
        // files this launch left.
        QueuedWork.waitToFinish();
        // A separate JVM on the same class path gives NextLaunch fresh static state; the first
        // launch's preferences directory is passed in a system property.
        Process next = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                "-Dfirst.launch.prefs=" + new File(app.getDataDir(), "shared_prefs"), "org.junit.runner.JUnitCore",
                NextLaunch.class.getName()).redirectErrorStream(true).start();
        // Reads all merged output before waitFor, so the child cannot block on a full pipe.
        String output = new String(next.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Exit code 0 means JUnitCore reported success; the last 6000 characters of output become
        // the failure message.
        assertEquals(output.substring(Math.max(0, output.length() - 6000)), 0, next.waitFor());
    }

    /** The next launch, a process of its own on the preferences that the first one left. */
    @RunWith(RobolectricTestRunner.class)
    public static class NextLaunch {
        @Test
        public void startsFromTheStoredSettingsAndKeepsThemThroughAFailedReply() throws Exception {
            File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
            prefs.mkdirs();
            // listFiles returns null if the directory is missing, which would throw
            // NullPointerException here.
            for (File file : new File(System.getProperty("first.launch.prefs")).listFiles()) {
                Files.copy(file.toPath(), new File(prefs, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            CountDownLatch served = new CountDownLatch(1);
            settingsServer(500, SETTINGS.replace("\"shrink_vm_switch\":true", "\"shrink_vm_switch\":false"), new CountDownLatch(0), served);
            start();
            // These values can only come from the copied preferences, since this launch's server
            // only answers with an error.
            assertTrue(CdnCacheVerifier.enabled);
            SdkRig.await(() -> MonitorCrash.getInstance() != null);
            assertEquals("3", MonitorCrash.getInstance().tags.get("monitor_game_crash_days_first"));
            // Exactly one shrink, driven by the stored shrink_vm_switch value of true.
            assertEquals(1, Jato.INSTANCE.getShrinkCount().get());

            assertTrue(served.await(10, TimeUnit.SECONDS));
            // A fixed wait after the reply was sent gives the failed answer time to be handled
            // before the stored value is checked.
            Thread.sleep(500);
            assertTrue(CachedDataUtils.optJsonObject("performance_config").getBoolean("shrink_vm_switch"));
        }
    }
}
