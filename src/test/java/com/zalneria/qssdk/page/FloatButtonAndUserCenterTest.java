/*
 * Checks the screens reached from a logged-in game. The float dialog's button and
 * QsSdk.openUserCenter each start a ContainerActivity with code 6 that holds the user-centre web
 * view, whose URL carries the session. The page's JS object named android handles startCallPhone
 * with a confirm dialog and a CALL_PHONE permission request, and once the permission is granted it
 * sends an ACTION_CALL intent. A second test checks that the back key finishes a plain URL screen.
 */
package com.zalneria.qssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaFloatDialog;
import com.zalneria.qssdk.page.view.ZalneRiaUserCenterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonAndUserCenterTest extends ScreenTestBase {

    @Test
    public void floatButtonAfterLoginOpensTheUserCentreWhoseCallButtonDials() throws Exception {
        init(false);
        RespLoginBean user = account("player08", "secret08");
        loginAs(user);
        Dialog button = null;
        // Takes the last showing ZalneRiaFloatDialog; if none is shown, button stays null and the
        // next line fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ZalneRiaFloatDialog && d.isShowing()) button = d;
        view(button.getWindow().getDecorView(), "qs_floatButton").performClick();
        ContainerActivity centre = next(game, 6);
        // The URL must carry the token of the current session, which is read after login rather
        // than from the account bean.
        String token = QSUserInfoUtils.getUserInfo().getToken();
        String url = shadowOf((WebView) view(centre, "qs_user_center_webview")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/?packageId="));
        // The extend JSON appears unencoded at the very end of the URL, after user_id and token.
        assertTrue(url, url.endsWith("&user_id=" + user.getUser_id() + "&token=" + token + "&extend={\"isPortrait\":true}"));

        QsSdk.openUserCenter();
        next(game, 6);

        // The object registered as the android JS interface is the ZalneRiaUserCenterView itself,
        // so the test can call its bridge methods directly.
        ZalneRiaUserCenterView page = (ZalneRiaUserCenterView) shadowOf((WebView) view(centre, "qs_user_center_webview")).getJavascriptInterface("android");
        // The page calls the bridge on a thread of its own.
        Thread bridge = new Thread(() -> page.startCallPhone("{\"phone\":\"10086\"}"));
        bridge.start();
        // Joining before idling makes sure whatever the call posted is already queued when the
        // main looper runs.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, confirming only requests CALL_PHONE and starts no call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(centre).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(centre.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant the call runs on the test thread, and confirming the dialog now starts
        // the dial intent.
        page.startCallPhone("{\"phone\":\"10086\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void backClosesAScreenWhoseViewDoesNotConsumeIt() {
        Intent intent = new Intent(game, ContainerActivity.class).putExtra("FUNCTION_CODE", 3).putExtra("url", "about:blank");
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent, and idling then lets the screen finish.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
