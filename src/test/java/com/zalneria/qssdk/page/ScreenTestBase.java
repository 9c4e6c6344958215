/*
 * Shared rig for the SDK screen tests. Before each test it makes sure the SDK application hooks
 * ran, starts a new SdkRig server and builds a plain Activity that plays the game. init calls
 * QsSdk.init with a listener that turns every callback into a short string in heard, which the
 * tests compare. The static helpers find views by resource name, click or type into them, and open
 * the next SDK screen from the intent the last one queued. Because HTTP answers arrive off the
 * main thread, waitFor alternates idling the main looper with short sleeps until a condition
 * holds.
 */
package com.zalneria.qssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalneria.qssdk.SdkRig;
import com.zalneria.qssdk.base.QsSdkApplication;
import com.zalneria.qssdk.constants.QSContant;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqRegister;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.openapi.QsSdkHandler;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;
import com.zalneria.qssdk.server.QsSdkServer;
import com.zalneria.qssdk.wrapper.QsSdkListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The game activity, the SDK pointed at a fresh stand-in server, and what the game heard. */
public abstract class ScreenTestBase {
    /**
     * A new server for each test, stopped in stopServer.
     */
    protected QsSdkServer server;
    /**
     * A bare activity that acts as the game: SDK screens are started from it and SDK dialogs are
     * shown on it.
     */
    protected Activity game;
    /**
     * Listener callbacks append here while the test thread reads and clears the list, hence a
     * copy-on-write list. Entries read like "login 0 <id>" or "pay <code> <msg>".
     */
    protected final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // When the test application is already QsSdkApplication, its own start-up is relied on;
        // otherwise the SDK's attach and create hooks are run here by hand, once per test.
        if (!(app instanceof QsSdkApplication)) {
            QsSdkHandler.getInstance().attachBaseContext(app);
            QsSdkHandler.getInstance().appOnCreate(app);
        }
        server = SdkRig.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** QsSdk.init as the game calls it: splash, config, platform; first open's agreement only when asked. */
    protected void init(boolean firstOpen) {
        // Storing false under the first-open agreement key keeps the agreement dialog from
        // appearing; init(true) leaves the key alone so the dialog does appear.
        if (!firstOpen) SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).put(QSContant.QS_FIRST_OPEN_AGREEMENT, false);
        QsSdk.init(game, new QsSdkListener() {
            public void onInitFinish(int code, String msg) { heard.add("init " + code); }
            // When no account info comes back, the message stands in the id's place, so a failed
            // login still leaves one readable entry.
            public void onLoginFinish(int code, QsAccountInfo info, String msg) { heard.add("login " + code + " " + (info == null ? msg : info.getUser_id())); }
            public void onLogoutFinish(int code, String msg) { heard.add("logout " + code); }
            public void onPayFinish(int code, String msg) { heard.add("pay " + code + " " + msg); }
            public void onGameExit(int code, String msg) { heard.add("exit " + code); }
        });
        // 1500 ms is the splash time; SplashAndAgreementTest checks that the logo is gone after
        // exactly this much looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // On a first open, "init 0" only comes after the agreement is accepted, so the caller must
        // drive the dialog itself.
        if (firstOpen) return;
        waitFor(() -> heard.contains("init 0"));
        // The init report is dropped so each test sees only the events it causes.
        heard.clear();
    }

    /** Runs the main looper until cond holds (HTTP answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier cond) {
        // Gives up after 10 seconds of wall-clock time with an AssertionError, rather than hanging
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background HTTP threads make progress before the main
                // looper is idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever was posted along with the change that made cond true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account the server knows, registered as a plain request. */
    protected RespLoginBean account(String username, String password) {
        // The server config's register_captcha_status is set to 0 before the request is sent.
        server.config.getAsJsonObject("config_resource").addProperty("register_captcha_status", 0);
        ReqRegister req = new ReqRegister();
        req.username = username;
        req.password = password;
        final RespLoginBean[] out = new RespLoginBean[1];
        QsHttpManager.getInstance().sendPost(req, new HttpBackListener<RespDTO<RespLoginBean>>() {
            // onError is left empty, so a failed registration leaves out[0] null and waitFor fails
            // after its 10 second limit.
            public void onResult(RespDTO<RespLoginBean> respDTO) { out[0] = respDTO.data; }
            public void onError(RespDTO respDTO) { }
            public void onFinish() { }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** The end of a login as the child account screen gives it: the game hears user's first child account. */
    protected void loginAs(RespLoginBean user) {
        // The user is saved as the current session first, then the notice screen (FUNCTION_CODE
        // 13) is opened with child id user_id + "_1" and confirmed, just as the child account flow
        // ends.
        QSUserInfoUtils.saveUserInfo(user);
        Intent intent = new Intent(game, ContainerActivity.class).putExtra("FUNCTION_CODE", 13)
                .putExtra("userinfo", user).putExtra("user_child_id", user.getUser_id() + "_1");
        click(Robolectric.buildActivity(ContainerActivity.class, intent).setup().get(), "qs_child_know_bt");
    }

    /** The SDK screen that from started last, after checking its FUNCTION_CODE. */
    public static ContainerActivity next(Activity from, int code) {
        return nextScreen(from, code).get();
    }

    public static ActivityController<ContainerActivity> nextScreen(Activity from, int code) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once. A missing FUNCTION_CODE reads as 0 and fails the code check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(code, intent.getIntExtra("FUNCTION_CODE", 0));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    public static <T extends View> T view(Activity activity, String id) {
        // Ids are looked up by name at run time from the activity's package, so tests need no
        // generated R class.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public static <T extends View> T view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Click handlers often post work, so the main looper is idled before the caller checks any
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the SDK dialog shown on game under tag, or null. */
    protected View dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        // Returns null when the fragment is missing, has no dialog yet, or its dialog is no longer
        // showing, so callers can wait for it to appear or to be dismissed.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().getWindow().getDecorView();
    }
}
