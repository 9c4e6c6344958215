/*
 * Points every SDK endpoint at a local QsSdkServer and gives tests two ways to wait. await drives
 * Robolectric's main looper until a condition holds, and js waits for the next script the SDK
 * sends to window.QsSdkBridge and parses its JSON argument. startServer must come first in a test,
 * because it rewrites the URL map and clears both the script log and the per-method read counts
 * that js relies on. reset stops the heartbeat and clears the listener and dialog fields that
 * QsSdkHandler keeps.
 */
package com.zalneria.qssdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.openapi.QsSdkHandler;
import com.zalneria.qssdk.page.stat.QSHearReport;
import com.zalneria.qssdk.server.QsSdkServer;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test rig: the stand-in server behind every SDK URL, waiting on the main looper, JS results. */
public final class SdkRig {
    /**
     * Counts how many calls of each bridge method js has already returned, so the nth js("x")
     * returns the nth script calling x.
     */
    private static final Map<String, Integer> SEEN = new HashMap<>();

    private SdkRig() {
    }

    public static QsSdkServer startServer() throws Exception {
        QsSdkServer server = new QsSdkServer(0, ConfigHandler.getInstance().getQsConfigParamsBean().getQsSdkAppSecret());
        // Every entry of SERVER_MAP is rewritten, so each request built after this goes to this
        // server whatever key it uses. The server gets the configured app secret so it can check
        // request signatures.
        BaseParamsBuilder.SERVER_MAP.replaceAll((key, url) -> server.url());
        CocosJavascriptJavaBridge.evaluatedScripts().clear();
        // The script log and the counts are cleared together so that scripts from an earlier test
        // cannot satisfy a later js call.
        SEEN.clear();
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The 15-second deadline is wall-clock time, while each round advances the looper's clock
        // by 100 ms, so posted delays pass far faster than real time. A condition that already
        // holds returns at once, without idling.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep lets work on other threads, such as HTTP replies, move on
                // between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static int jsCount(String method) {
        int n = 0;
        // Each script counts once however many calls it holds. Matching up to the opening quote
        // keeps a method from also counting longer names that start with it.
        for (String s : CocosJavascriptJavaBridge.evaluatedScripts()) if (s.contains(".QsSdkBridge." + method + "('")) n++;
        return n;
    }

    /** Waits for the next call of window.QsSdkBridge.method not read yet and returns its argument as JS reads it. */
    public static JSONObject js(String method) throws Exception {
        // merge returns the incremented count, so the first js("x") waits for one matching script
        // and the second waits for two.
        final int n = SEEN.merge(method, 1, Integer::sum);
        await(() -> jsCount(method) >= n);
        int found = 0;
        for (String s : CocosJavascriptJavaBridge.evaluatedScripts()) {
            int start = s.indexOf(".QsSdkBridge." + method + "('");
            if (start < 0 || ++found < n) continue;
            // Reads the single-quoted JS string literal as a JS engine does.
            StringBuilder text = new StringBuilder();
            // ".QsSdkBridge." is 13 characters and "('" two more, so j starts at the first
            // character inside the quote; for a method named login that is start + 20. The loop
            // ends at the first unescaped quote.
            for (int j = start + method.length() + 15; s.charAt(j) != '\''; j++) {
                char c = s.charAt(j);
                if (c == '\\') {
                    c = s.charAt(++j);
                    // After a backslash, n and r become line breaks and any other character is
                    // kept as itself, so \' gives ' and \\ gives \.
                    c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
                }
                text.append(c);
            }
            return new JSONObject(text.toString());
        }
        throw new AssertionError();
    }

    /** Stops the heartbeat and forgets the game's listeners and dialogs, as a new process would. */
    public static void reset() throws Exception {
        QsSdkHandler handler = QsSdkHandler.getInstance();
        // These names must match QsSdkHandler's declared fields exactly, or getDeclaredField
        // throws.
        for (String name : new String[]{"qsHearReport", "qsSdkListener", "qsBoxInitListener", "qsNoticeFragment", "zalneRiaAgeTipsIcon"}) {
            Field field = QsSdkHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            // Only the heartbeat gets onStop before its reference is dropped; the other fields are
            // just set to null, and a field that is already null stays null.
            if (field.get(handler) instanceof QSHearReport) ((QSHearReport) field.get(handler)).onStop();
            field.set(handler, null);
        }
    }
}
