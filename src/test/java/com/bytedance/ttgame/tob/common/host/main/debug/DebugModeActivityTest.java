/*
 * Runs the whole debug-mode crash path in one test. With debugMode set in the core config,
 * CrashDebugManager installs an uncaught exception handler that records a crash. A second init,
 * standing for the next process start, opens DebugModeActivity showing the stack. Its copy button
 * puts the text on the clipboard, and its report button posts JSON to the URL named by the
 * host.tools.report_url system property. Here that is a local server whose status the test
 * switches from 200 to 500. waitFor idles the main looper while each report is in flight.
 */
package com.bytedance.ttgame.tob.common.host.main.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jaldalix.common.host.CrashDebugManager;

/** Debug mode: a crash is recorded, shown on the next start, copied and reported. */
@RunWith(RobolectricTestRunner.class)
public class DebugModeActivityTest {
    /**
     * Up to 500 rounds of a 10 ms sleep and a main looper idle, about five seconds, ending early
     * once the condition holds; it never fails on its own, so the assertions after it report a
     * timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void crashIsShownOnNextStartCopiedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkInit.INSTANCE.init(app);
        CommonCoreData.getInstance().init(app);
        CommonCoreData.getInstance().getConfig().debugMode = true;
        // Clearing the default handler ensures the handler read back after init is the one
        // CrashDebugManager installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Field initialized = CrashDebugManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Resetting the private initialized flag by reflection lets init run again on the
        // singleton, here and again for the simulated restart.
        initialized.setBoolean(CrashDebugManager.INSTANCE, false);

        CrashDebugManager.INSTANCE.init(game);
        // In debug mode the first init shows an alert dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Calling the installed handler directly records the crash without throwing on the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom at level 3"));

        // Next start of the process.
        initialized.setBoolean(CrashDebugManager.INSTANCE, false);
        // This init must find the recorded crash and start DebugModeActivity, and the application
        // shadow records that start.
        CrashDebugManager.INSTANCE.init(game);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugModeActivity.class.getName(), opened.getComponent().getClassName());

        DebugModeActivity screen = Robolectric.buildActivity(DebugModeActivity.class, opened).setup().get();
        // The stack trace text is shown in the view with id no_record_hint.
        TextView stack = screen.findViewById(DynamicR.getResId("no_record_hint", "id"));
        assertTrue(stack.getText().toString().contains("boom at level 3"));
        screen.findViewById(DynamicR.getResId("debug_mode_btn_copy_error", "id")).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("boom at level 3"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> reports = new ArrayList<>();
        // A one-element array lets the handler lambda read a status that the test changes later.
        int[] status = {200};
        server.createContext("/reportCrash", ex -> {
            reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(status[0], -1);
            ex.close();
        });
        server.start();
        // The report URL ends in a slash, and the server only answers the reportCrash path
        // appended to it.
        System.setProperty("host.tools.report_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            screen.findViewById(DynamicR.getResId("debug_mode_btn_report", "id")).performClick();
            // The copy click left a toast starting with 已复制, so the wait is for a newer toast with
            // different text.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("已复制"));
            assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
            // The posted body is JSON carrying at least the crash text and the package name.
            JSONObject report = new JSONObject(reports.get(0));
            assertTrue(report.getString("crash").contains("boom at level 3"));
            assertEquals(app.getPackageName(), report.getString("pkg_name"));

            // Switching to 500 makes the second report fail; the wait ends once the failure toast
            // appears.
            status[0] = 500;
            screen.findViewById(DynamicR.getResId("debug_mode_btn_report", "id")).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("上报失败"));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上报失败"));
        } finally {
            // System properties are process-wide, so this one is cleared to keep later code from
            // posting to the stopped server.
            System.clearProperty("host.tools.report_url");
            server.stop(0);
        }
    }
}
