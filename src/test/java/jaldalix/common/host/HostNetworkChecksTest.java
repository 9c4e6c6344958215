/*
 * Checks two features of calls made through TTRetrofitFactory against a local HttpServer. In debug
 * mode an API error opens InterceptorActivity with the code, path and log id, and a failed request
 * is sent only once. The CDN check compares the X-TT-VERIFY-ID header sent with the one returned
 * and refuses a mismatch for URLs matched by settings. It turns on once fetched settings arrive,
 * off again through parseConfig, and back on when RetrofitService restarts from the kept settings.
 * serve decides each reply from the words in its query string.
 */
package jaldalix.common.host;

import static com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofitFactoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.RetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.cocos.game.RemoteSettingsTest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import jaldalix.android.arch.lifecycle.LiveData;

/** Debug-mode API error screen and the CDN cache check, on calls made through the client factory. */
@RunWith(RobolectricTestRunner.class)
public class HostNetworkChecksTest {
    /**
     * Filled from the JSON body's "code" and "message" fields.
     */
    static class Reply {
        int code;
        String message;
    }

    /**
     * The "mode" query value chooses the reply serve sends.
     */
    interface Api {
        @GET("/api/call")
        LiveData<ApiResponse<Reply>> call(@Query("mode") String mode);
    }

    /**
     * hits counts every request received, so any retry would show. Query "mode=denied" gives HTTP
     * 200 with body code 10008, "broken" gives HTTP 500, and "stale" returns a different verify
     * id; any other mode echoes the id with body code 0.
     */
    private static HttpServer serve(AtomicInteger hits) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/call", ex -> {
            hits.incrementAndGet();
            String mode = ex.getRequestURI().getQuery();
            String verifyId = ex.getRequestHeaders().getFirst("X-TT-VERIFY-ID");
            if (verifyId != null) {
                // A request with no verify id gets no verify id back.
                ex.getResponseHeaders().add("X-TT-VERIFY-ID", mode.contains("stale") ? "other-id" : verifyId);
            }
            // Every reply carries this log id header, which the error screen must show.
            ex.getResponseHeaders().add("X-Tt-Logid", "20240101abc");
            byte[] body = (mode.contains("denied") ? "{\"code\":10008,\"message\":\"token expired\"}" : "{\"code\":0}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(mode.contains("broken") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    private static Api api(HttpServer server) {
        // Each call builds a new client from the factory, so the interceptors it installs apply to
        // every request.
        return TTRetrofitFactory.createCompatibleRetrofit("http://127.0.0.1:" + server.getAddress().getPort()).create(Api.class);
    }

    @Test
    public void apiErrorOpensItsScreenInDebugModeAndAFailedRequestIsSentOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkInit.INSTANCE.init(app);
        CommonCoreData.getInstance().init(app);
        // enableInterceptor is called first with debug mode off and then on; the checks below show
        // the error screen appearing once debug mode is on.
        CommonCoreData.getInstance().getConfig().debugMode = false;
        CrashDebugManager.INSTANCE.enableInterceptor();
        CommonCoreData.getInstance().getConfig().debugMode = true;
        CrashDebugManager.INSTANCE.enableInterceptor();
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = serve(hits);
        try {
            // The HTTP status is 200, yet body code 10008 still opens the error screen with code,
            // path and log id extras.
            assertEquals(200, await(api(server).call("denied")).code);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(InterceptorActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(10008, opened.getIntExtra("code", 0));
            assertEquals("/api/call", opened.getStringExtra("path"));
            assertTrue(opened.getStringExtra("logid").contains("20240101abc"));

            // The screen shows the code and message at the end of its text views, and the copy
            // button puts text containing the path on the clipboard.
            InterceptorActivity screen = Robolectric.buildActivity(InterceptorActivity.class, opened).setup().get();
            TextView code = screen.findViewById(DynamicR.getResId("debug_mode_error_code", "id"));
            assertTrue(code.getText().toString().endsWith("10008"));
            TextView msg = screen.findViewById(DynamicR.getResId("debug_mode_error_msg", "id"));
            assertTrue(msg.getText().toString().endsWith("token expired"));
            screen.findViewById(DynamicR.getResId("debug_mode_btn_copy_error", "id")).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("/api/call"));

            // hits is reset so that a 500 reply can be shown to come from exactly one request; the
            // error screen then gets status_code 500.
            hits.set(0);
            assertEquals(500, await(api(server).call("broken")).code);
            assertEquals(1, hits.get());
            assertEquals(500, shadowOf(app).getNextStartedActivity().getIntExtra("status_code", 0));

            // A successful call opens no screen at all.
            assertEquals(200, await(api(server).call("fine")).code);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cdnResponseWithAnotherVerifyIdIsRefusedOnceSettingsArriveAndFromTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkInit.INSTANCE.init(app);
        CommonCoreData.getInstance().init(app);
        List<Integer> outcomes = new ArrayList<>();
        // Records each checked call's cdnVerifyValue in order, so the states can be compared as a
        // list.
        CdnVerifyHooks.listener = (url, info) -> outcomes.add(info.cdnVerifyValue);
        String settings = new JSONObject().put("data", new JSONObject().put("settings", new JSONObject()
                .put(CdnCacheVerifier.RESPONSE_VERIFY_ENABLED_KEY, 1)
                .put(CdnCacheVerifier.RESPONSE_VERIFY_KEY, new org.json.JSONArray().put("127\\.0\\.0\\.1/api/.*")))).toString();
        // The settings server is started with these settings before the fetch.
        HttpServer settingsServer = RemoteSettingsTest.settingsServer(200, settings, new CountDownLatch(0), new CountDownLatch(1));
        HttpServer server = serve(new AtomicInteger());
        try {
            // fetchSettings returns at once; the loop waits up to 200 × 50 ms = 10 seconds for
            // CdnCacheVerifier.enabled.
            EarlySettingsFetcher.fetchSettings();
            for (int i = 0; i < 200 && !CdnCacheVerifier.enabled; i++) Thread.sleep(50);
            // "fresh" echoes the verify id and is recorded as verified; "stale" returns another
            // id, fails with CdnVerifyException and is recorded as failed.
            assertTrue(await(api(server).call("fresh")).isSuccessful());
            ApiResponse<Reply> stale = await(api(server).call("stale"));
            assertTrue(String.valueOf(stale.error), stale.error instanceof CdnVerifyException);
            assertEquals(List.of(CdnCacheVerifier.STATE_VERIFIED, CdnCacheVerifier.STATE_FAILED), outcomes);

            // parseConfig with the flag set to 0 turns the check off at once, so the stale reply
            // now succeeds.
            CdnCacheVerifier.parseConfig(new JSONObject().put(CdnCacheVerifier.RESPONSE_VERIFY_ENABLED_KEY, 0));
            assertTrue(await(api(server).call("stale")).isSuccessful());
            // A later start takes the check that the settings kept.
            ((RetrofitService) ServiceManager.getService(IRetrofitService.class)).onApplicationCreate(app);
            assertTrue(await(api(server).call("stale")).error instanceof CdnVerifyException);
        } finally {
            // Static state is cleared so later tests start with no settings and no listener.
            EarlySettingsFetcher.settingsJson = null;
            CdnVerifyHooks.listener = null;
            server.stop(0);
            settingsServer.stop(0);
        }
    }
}
