/*
 * Drives the login screens, each a ContainerActivity chosen by a function code, against the local
 * server. It covers account login checks, the saved-account list, token auto-login, registration
 * with a captcha, and phone-code login with password reset. Assertions read toasts, the calls the
 * server recorded, the saved session in QSUserInfoUtils and the local database. Most flows end by
 * starting the code 8 screen that receives the logged-in user.
 */
package com.zalneria.qssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTestBase {

    @Test
    public void accountLoginRefusesEmptyAndWrongPasswordsThenGoesToRealName() {
        init(false);
        account("player01", "secret01");
        QsSdk.login();
        ContainerActivity login = next(game, 1);
        type(login, "qs_defaultlogin_et_user", "player01");
        // With only a user name entered, the missing password is reported by toast.
        click(login, "qs_defaultlogin_bt_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "qs_defaultlogin_et_pwd", "wrong");
        click(login, "qs_defaultlogin_bt_login");
        // the config asks for the agreement box
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a request, so both checks run before anything reaches the server.
        assertNull(server.last("user/login"));

        ((CheckBox) view(login, "qs_account_login_bt_agree")).setChecked(true);
        click(login, "qs_defaultlogin_bt_login");
        waitFor(() -> !heard.isEmpty());
        // The last entry in heard holds the server's code 1004 and its message, and the same
        // message is shown as a toast.
        assertEquals("login 1004 账号或密码错误", heard.get(heard.size() - 1));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        type(login, "qs_defaultlogin_et_pwd", "secret01");
        view(login, "qs_defaultlogin_bt_login").performClick();
        // The loading dialog is the latest dialog right after the click, and it is gone once the
        // login screen finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(login::isFinishing);
        assertTrue(!loading.isShowing());
        // the account has no real name yet: that screen follows, with the session saved
        ContainerActivity realName = next(login, 8);
        RespLoginBean session = QSUserInfoUtils.getUserInfo();
        assertEquals("player01", session.getUsername());
        // The account is now both the saved session and the first row of the local database.
        assertEquals("player01", DBHandler.getInstance().queryDataFirst().getUsername());
        // The next screen receives the logged-in user in its userinfo extra.
        assertEquals(session.getUser_id(), ((RespLoginBean) realName.getIntent().getSerializableExtra("userinfo")).getUser_id());
    }

    @Test
    public void savedAccountsFillTheLoginAndCanBeForgotten() {
        init(false);
        RespLoginBean saved = account("player09", "secret09");
        DBHandler.getInstance().saveUser(saved);
        QSUserInfoUtils.saveUserInfo(saved);
        // The screen is built directly with code 1 rather than through QsSdk.login, so the saved
        // account fills its fields.
        ContainerActivity login = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(game, ContainerActivity.class).putExtra("FUNCTION_CODE", 1)).setup().get();
        assertEquals("player09", ((TextView) view(login, "qs_defaultlogin_et_user")).getText().toString());
        assertEquals("secret09", ((TextView) view(login, "qs_defaultlogin_et_pwd")).getText().toString());
        click(login, "qs_defaultlogin_iv_arrow");
        ListView list = view(login, "qs_defaultlogin_userlist");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Deleting the only row removes the account from the database and the session, and the
        // list hides once it is empty.
        view(list.getAdapter().getView(0, null, list), "qs_default_login_list_delete_user").performClick();
        assertTrue(DBHandler.getInstance().queryDatas().isEmpty());
        assertNull(QSUserInfoUtils.getUserInfo());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void savedSessionLogsInByTokenAfterTheCountdownAndARefusedOneAsksForTheAccount() {
        init(false);
        RespLoginBean saved = account("player02", "secret02");
        QSUserInfoUtils.saveUserInfo(saved);
        QsSdk.login();
        ContainerActivity auto = next(game, 9);
        // A saved session opens code 9, which sends no token login until its countdown ends; the
        // two seconds of looper time run it out.
        assertNull(server.last("user/tokenLogin"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(auto::isFinishing);
        assertEquals(saved.getToken(), server.last("user/tokenLogin").params.get("token"));
        // The server answers a token login with a new token, which replaces the saved one.
        assertNotEquals(saved.getToken(), QSUserInfoUtils.getUserInfo().getToken());
        next(auto, 8);

        QSUserInfoUtils.saveUserInfo(saved); // that token was used up
        QsSdk.login();
        auto = next(game, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(auto::isFinishing);
        // The refused token brings a toast, clears the session and leads to the code 1 login
        // screen.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(QSUserInfoUtils.getUserInfo());
        next(auto, 1);
    }

    @Test
    public void registerChecksItsFieldsAndTheCaptcha() throws Exception {
        init(false);
        QsSdk.login();
        ContainerActivity login = next(game, 1);
        click(login, "qs_defaultlogin_tv_register");
        ContainerActivity register = next(login, 2);
        // The register screen fetches a captcha as soon as it opens.
        waitFor(() -> server.last("user/captcha") != null);
        type(register, "qs_account_register_et_user", "newplayer");
        type(register, "qs_account_register_et_pwd1", "secret03");
        type(register, "qs_account_register_et_pwd2", "secret3");
        ((CheckBox) view(register, "qs_account_login_bt_agree")).setChecked(true);
        click(register, "qs_account_register_bt_register");
        // The two passwords differ by one character, which is refused by toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(register, "qs_account_register_et_pwd2", "secret03");
        type(register, "qs_et_pic_code", "x");
        click(register, "qs_account_register_bt_register");
        // A wrong captcha goes to the server and comes back as an error toast.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The screen's view object, kept in ContainerActivity's view field, holds the captchaKey
        // the server issued, and server.captcha(key) returns the matching answer.
        Field view = ContainerActivity.class.getDeclaredField("view");
        view.setAccessible(true);
        Field key = view.get(register).getClass().getDeclaredField("captchaKey");
        key.setAccessible(true);
        // The wait covers both the key being set and the server knowing a captcha for it.
        waitFor(() -> readKey(key, view, register) != null && server.captcha(readKey(key, view, register)) != null);
        type(register, "qs_et_pic_code", server.captcha(readKey(key, view, register)));
        click(register, "qs_account_register_bt_register");
        waitFor(register::isFinishing);
        // A successful registration closes the screen with RESULT_OK and starts the code 8 screen
        // from it.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        next(register, 8);
        // the login screen below closes with it
        login.onActivityResult(1200, Activity.RESULT_OK, new Intent());
        assertTrue(login.isFinishing());
        assertEquals("newplayer", QSUserInfoUtils.getUserInfo().getUsername());
    }

    /**
     * Lambdas cannot throw checked exceptions, so a reflection error is rethrown as an
     * AssertionError.
     */
    private static String readKey(Field key, Field view, Activity register) {
        try {
            return (String) key.get(view.get(register));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void phoneCodeLoginAndPasswordReset() {
        init(false);
        account("13800000000", "oldsecret");
        Intent intent = new Intent(game, ContainerActivity.class).putExtra("FUNCTION_CODE", 14);
        ContainerActivity forgot = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        type(forgot, "qs_forgot_pwd_by_code_et_phone", "138000");
        click(forgot, "qs_phone_login_by_code_bt_getCode");
        // The six-digit number is refused by toast.
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        type(forgot, "qs_forgot_pwd_by_code_et_phone", "13800000000");
        click(forgot, "qs_phone_login_by_code_bt_getCode");
        // The server keeps the last SMS code sent to each phone, and the test types it back.
        waitFor(() -> server.smsCode("13800000000") != null);
        type(forgot, "qs_forgot_pwd_et_code", server.smsCode("13800000000"));
        type(forgot, "qs_account_forgot_et_pwd1", "newsecret");
        type(forgot, "qs_account_forgot_et_pwd2", "newsecret");
        click(forgot, "qs_forgot_btn_sure");
        waitFor(forgot::isFinishing);
        // The reset request carries the new password in its password parameter.
        assertEquals("newsecret", server.last("user/resetPassword").params.get("password"));

        // putExtra replaces code 14 with 4 on the same intent, giving the phone-code login screen
        // for the same number.
        ContainerActivity phone = Robolectric.buildActivity(ContainerActivity.class, intent.putExtra("FUNCTION_CODE", 4)).setup().get();
        type(phone, "qs_phone_login_by_code_et_phone", "13800000000");
        click(phone, "qs_phone_login_by_code_bt_getCode");
        waitFor(() -> server.smsCode("13800000000") != null);
        type(phone, "qs_phone_login_et_code", server.smsCode("13800000000"));
        ((CheckBox) view(phone, "qs_account_login_bt_agree")).setChecked(true);
        click(phone, "qs_phone_login_by_code_bt_login");
        waitFor(phone::isFinishing);
        next(phone, 8);
        // The session takes the phone number as its user name.
        assertEquals("13800000000", QSUserInfoUtils.getUserInfo().getUsername());
    }
}
