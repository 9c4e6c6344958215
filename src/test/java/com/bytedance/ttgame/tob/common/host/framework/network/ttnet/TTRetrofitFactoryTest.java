/*
 * Sends a real request to a local HTTP server through the Retrofit instance that TTRetrofitFactory
 * builds, and reads the result as LiveData wrapping an ApiResponse. FrameworkInit and
 * CommonCoreData are initialised first. The factory is then given the package name and version
 * that the User-Agent header must carry. The await helper observes forever and idles the main
 * looper until a first value arrives, since values are delivered through the looper while the call
 * itself runs elsewhere.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jaldalix.android.arch.lifecycle.LiveData;
import jaldalix.android.arch.lifecycle.Observer;

@RunWith(RobolectricTestRunner.class)
public class TTRetrofitFactoryTest {
    /**
     * Filled from the JSON body; name is the only field the server sends.
     */
    static class Item {
        String name;
    }

    interface Api {
        @GET("/api/item")
        LiveData<ApiResponse<Item>> item(@Query("id") String id);
    }

    /** Observes until a value arrives, running the main looper meanwhile. */
    public static <T> T await(LiveData<T> data) throws InterruptedException {
        List<T> got = new ArrayList<>();
        data.observeForever(got::add);
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds; if nothing arrives,
        // got.get(0) throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got.get(0);
    }

    @Test
    public void callGoesThroughInterceptorsToTheServerAndBackAsLiveData() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.createContext("/api/item", ex -> {
            // Records the query and the User-Agent of every request, so the list size counts the
            // calls that reached the server.
            seen.add(ex.getRequestURI().getQuery() + "|" + ex.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = "{\"name\":\"sword\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            FrameworkInit.INSTANCE.init(RuntimeEnvironment.getApplication());
            CommonCoreData.getInstance().init(RuntimeEnvironment.getApplication());
            TTRetrofitFactory.init("com.example.game", "3.2");
            Api api = TTRetrofitFactory.createCompatibleRetrofit("http://127.0.0.1:" + server.getAddress().getPort()).create(Api.class);

            // Observed, left and observed again, as an observer's lifecycle stops and starts.
            LiveData<ApiResponse<Item>> item = api.item("7");
            Observer<ApiResponse<Item>> first = value -> { };
            // Adding and then removing an observer before await mimics an observer stopping and
            // starting; the later check for exactly one request shows the call is not repeated
            // when it becomes active again.
            item.observeForever(first);
            item.removeObserver(first);
            ApiResponse<Item> ok = await(item);
            assertTrue(String.valueOf(ok.error), ok.isSuccessful());
            // Gives a possible second request up to half a second to arrive before the count is
            // checked.
            for (int i = 0; i < 50 && seen.size() < 2; i++) {
                Thread.sleep(10);
            }
            assertEquals(1, seen.size());
            assertEquals("sword", ok.body.name);
            // The User-Agent must contain the package and version passed to init, joined by a
            // slash.
            assertTrue(seen.get(0), seen.get(0).startsWith("id=7") && seen.get(0).contains("|com.example.game/3.2"));

            // With the server stopped the connection fails, and the result arrives as code -1 with
            // an IOException as its error instead of a thrown exception.
            server.stop(0);
            ApiResponse<Item> failed = await(api.item("8"));
            assertEquals(-1, failed.code);
            assertTrue(failed.error instanceof java.io.IOException);
        } finally {
            server.stop(0);
        }
    }
}
