package com.cocos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cocos.game.AppActivity;
import com.qs.module.ad.AdModule;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.SdkRig;
import com.zalneria.qssdk.base.QsSdkApplication;
import com.zalneria.qssdk.constants.QSContant;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.exception.ConfigParamsNullPointException;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.QsBoxSDkConfig;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.ScreenTestBase;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaAgeTipsIcon;
import com.zalneria.qssdk.page.view.ZalneRiaFloatDialog;
import com.zalneria.qssdk.page.view.ZalneRiaFunctionView;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;
import com.zalneria.qssdk.platform.bean.QsSdkRoleDataType;
import com.zalneria.qssdk.server.QsSdkServer;
import com.zalneria.qssdk.wrapper.QsBoxInitListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The SDK's jobs as the game starts them: the engine calls QsSdkWrapper's statics, JS gets the results. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = QsSdkApplication.class)
public class QsSdkWrapperTest {
    /**
     * Created anew in setUp for each test and stopped in tearDown.
     */
    private QsSdkServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkRig.startServer();
        // Cleared before the activity is built, so events fired while the activity starts count
        // toward tracked.
        AdModule.events().clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SdkRig.reset();
    }

    /**
     * Counts every recorded request whose path matches exactly, across the whole test so far.
     */
    private int calls(String path) {
        int n = 0;
        for (QsSdkServer.Call c : server.calls()) if (c.path.equals(path)) n++;
        return n;
    }

    private boolean tracked(String eventId) {
        // Calling equals on the argument means an event without event_id does not throw.
        for (Map<String, Object> e : AdModule.events()) if (eventId.equals(e.get("event_id"))) return true;
        return false;
    }

    /** Init as on any launch after the first (no agreement dialog). */
    private void init() throws Exception {
        // With the first-open flag false, initSDK skips the agreement fragment that the first test
        // waits on, so onInitFinish arrives directly.
        SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).put(QSContant.QS_FIRST_OPEN_AGREEMENT, false);
        QsSdkWrapper.initSDK();
        assertEquals(0, SdkRig.js("onInitFinish").getInt("code"));
    }

    /** What a login screen reports when the server has accepted user. */
    private String login(String user) throws Exception {
        // Registers the account on the server, then stores the user locally as a login screen
        // would. It fires the FUN_LOGIN_TYPE module callback, which the wrapper forwards to JS as
        // onLoginFinish carrying that user id.
        String userId = server.addAccount(user, "pw");
        RespLoginBean bean = new RespLoginBean();
        bean.setUser_id(userId);
        bean.setUsername(user);
        bean.setToken("token-" + user);
        QSUserInfoUtils.saveUserInfo(bean);
        QsAccountInfo info = new QsAccountInfo();
        info.setUser_id(userId);
        info.setToken(bean.getToken());
        RespDTO<QsAccountInfo> resp = new RespDTO<>();
        resp.msg = "login success";
        resp.data = info;
        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGIN_TYPE, resp);
        assertEquals(userId, SdkRig.js("onLoginFinish").getString("userId"));
        return userId;
    }

    @Test
    public void firstInitShowsTheAgreementThenActivatesAndShowsTheAgeIcon() throws Exception {
        assertTrue(ModuleManager.getInstance().getPlatformInstance() instanceof QsPlatformImp);
        QsSdkWrapper.initSDK();
        SdkRig.await(() -> activity.getFragmentManager().findFragmentByTag("qsAgreementFragment") != null);
        assertEquals("", server.last("config/initial").headers.getFirst("deviceInfo"));
        assertEquals(0, SdkRig.jsCount("onInitFinish"));
        DialogFragment agreement = (DialogFragment) activity.getFragmentManager().findFragmentByTag("qsAgreementFragment");
        // Resource ids are resolved by name at run time through ResourceIdUtil.
        agreement.getDialog().findViewById(ResourceIdUtil.getId("qs_additon_bt_agree")).performClick();

        JSONObject result = SdkRig.js("onInitFinish");
        assertEquals(0, result.getInt("code"));
        assertEquals("init success", result.getString("msg"));
        SdkRig.await(() -> calls("log/activation") == 1);
        assertTrue(tracked("ad_active"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ZalneRiaAgeTipsIcon);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterInitsSendDeviceInfoAndNoSecondActivation() throws Exception {
        init();
        SdkRig.await(() -> calls("log/activation") == 1);
        QsSdkWrapper.initSDK();
        assertEquals(0, SdkRig.js("onInitFinish").getInt("code"));
        assertTrue(server.last("config/initial").headers.getFirst("deviceInfo").contains("\"oaid\""));
        // Gives any delayed activation a second of looper time to run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, calls("log/activation"));
    }

    @Test
    public void configRefusedGivesInitFail() throws Exception {
        // The server answers config/initial with code 5; init passes that code to JS with the
        // message "init fail".
        server.answer("config/initial", 5, "package closed");
        SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).put(QSContant.QS_FIRST_OPEN_AGREEMENT, false);
        QsSdkWrapper.initSDK();
        JSONObject result = SdkRig.js("onInitFinish");
        assertEquals(5, result.getInt("code"));
        assertEquals("init fail", result.getString("msg"));
    }
    @Test
    public void boxInitLogsInTheBoxUserAndRefusesMissingCredentials() throws Exception {
        QsBoxSDkConfig.Builder builder = new QsBoxSDkConfig.Builder().setQsSdkAppId("10001").setQsSdkPackageId("20001")
                .setQsSdkAppSecret("qs-local-secret").setQsSdkMainUserId("900").withActivity(activity);
        assertThrows(ConfigParamsNullPointException.class, builder::build);
        // The -9 sentinel shows the listener ran with 0 before init returned.
        final int[] code = {-9};
        QsSdk.init(builder.setQsSdkToken("box-token").build(), new QsBoxInitListener() {
            public void onInitFinish(int c, String msg) {
                code[0] = c;
            }

            public void onLoginFinish(int c, QsAccountInfo info, String msg) {
            }

            public void onPayFinish(int c, String msg) {
            }
        });
        assertEquals(0, code[0]);
        // Box init stores the given token as the user's, logging in without a login screen.
        assertEquals("box-token", QSUserInfoUtils.getUserInfo().getToken());
        SdkRig.await(() -> calls("log/activation") == 1);
        assertEquals("1", server.last("log/activation").headers.getFirst("isBox"));
        // Box mode has no game listener: logout and exit end without one.
        QsSdk.onExitGame();
        QsSdk.logout();
        // Waits for both the server logout and the local user info being cleared.
        SdkRig.await(() -> calls("user/logout") == 1 && QSUserInfoUtils.getUserInfo() == null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutEndsSessionFloatAndHeartbeat() throws Exception {
        init();
        login("alice");
        // Login shows the float button as the latest dialog.
        Dialog floatButton = ShadowDialog.getLatestDialog();
        assertTrue(floatButton instanceof ZalneRiaFloatDialog && floatButton.isShowing());
        // One heartbeat is sent right after login.
        SdkRig.await(() -> calls("log/heatCreateLog") == 1);
        QsSdkWrapper.logout();
        assertEquals(0, SdkRig.js("onLogoutFinish").getInt("code"));
        // Logout sends the token that the login helper saved.
        assertEquals("token-alice", server.last("user/logout").params.get("token"));
        assertNull(QSUserInfoUtils.getUserInfo());
        assertFalse(floatButton.isShowing());
        // 301 s passes the 300 s heartbeat period, and the sleep lets any background request land;
        // a count still at 1 shows the heartbeat stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        Thread.sleep(300);
        assertEquals(1, calls("log/heatCreateLog"));
    }

    @Test
    public void heartbeatRunsOnceEveryFiveMinutesAcrossLoginsAndShowsTheNoticeOn101() throws Exception {
        init();
        login("bob");
        // Each login sends one heartbeat at once (count 2), and the latest one carries the second
        // user's id.
        String userId = login("bob2");
        SdkRig.await(() -> calls("log/heatCreateLog") == 2);
        assertEquals(userId, server.last("log/heatCreateLog").params.get("user_id"));
        // One 300 s period adds exactly one more call (3), so the first login's timer does not
        // keep running beside the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        SdkRig.await(() -> calls("log/heatCreateLog") == 3);
        Thread.sleep(300);
        assertEquals(3, calls("log/heatCreateLog"));

        // Answering the heartbeat with 101 makes the next tick open additionFragment, with the
        // server's message as its content argument.
        server.answer("log/heatCreateLog", 101, "今日游戏时间已达上限");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        SdkRig.await(() -> activity.getFragmentManager().findFragmentByTag("additionFragment") != null);
        assertEquals("今日游戏时间已达上限",
                activity.getFragmentManager().findFragmentByTag("additionFragment").getArguments().getString("content"));
    }

    @Test
    public void payForTheChildAccountThatLoginGaveOpensThePayPageAndReportsItsResult() throws Exception {
        // Turning the registration captcha off lets the register screen submit without one.
        server.config.getAsJsonObject("config_resource").addProperty("register_captcha_status", 0);
        init();
        QsSdkWrapper.login();
        ContainerActivity login = ScreenTestBase.next(activity, 1);
        ScreenTestBase.click(login, "qs_defaultlogin_tv_register");
        ContainerActivity register = ScreenTestBase.next(login, 2);
        ScreenTestBase.type(register, "qs_account_register_et_user", "player07");
        ScreenTestBase.type(register, "qs_account_register_et_pwd1", "secret07");
        ScreenTestBase.type(register, "qs_account_register_et_pwd2", "secret07");
        ((CheckBox) ScreenTestBase.view(register, "qs_account_login_bt_agree")).setChecked(true);
        ScreenTestBase.click(register, "qs_account_register_bt_register");
        // The register screen finishes only after the server accepts the account.
        SdkRig.await(register::isFinishing);
        ContainerActivity realName = ScreenTestBase.next(register, 8);
        ScreenTestBase.type(realName, "qs_aas_et_name", "张三");
        ScreenTestBase.type(realName, "qs_aas_et_numbers", "110101199001011234");
        ScreenTestBase.click(realName, "qs_aas_bt_confirm");
        SdkRig.await(realName::isFinishing);
        ContainerActivity choice = ScreenTestBase.next(realName, 12);
        ScreenTestBase.click(choice, "qs_add_child");
        View add = choice.getFragmentManager().findFragmentByTag("addChildAccount").getView();
        ((EditText) ScreenTestBase.view(add, "qs_et_child_account_nickname")).setText("小号一");
        ScreenTestBase.view(add, "qs_child_dilaog_bt_sure").performClick();
        ListView list = ScreenTestBase.view(choice, "qs_child_lv");
        SdkRig.await(() -> list.getCount() == 1);
        // Clicking the first row selects the new child account, which leads to the notice screen
        // dismissed on the next line.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ScreenTestBase.click(ScreenTestBase.next(choice, 13), "qs_child_know_bt");
        String userId = SdkRig.js("onLoginFinish").getString("userId");
        // The first child account's id is the main user id with "_1" appended.
        assertEquals(QSUserInfoUtils.getUserInfo().getUser_id() + "_1", userId);

        QsSdkWrapper.pay("{\"userId\":\"" + userId + "\",\"cpOrderId\":\"cp-1\",\"productId\":\"gem60\",\"productName\":\"60 gems\","
                + "\"productPrice\":\"6.00\",\"roleInfo\":{\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}}");
        // The pay page is started asynchronously, so this waits until an activity start is
        // recorded.
        SdkRig.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ContainerActivity page = ScreenTestBase.next(activity, 7);
        // The order number comes from the page's intent extra and must match the one in the loaded
        // URL and the server's order record.
        String order = page.getIntent().getStringExtra("orderId");
        WebView web = ScreenTestBase.view(page, "qs_function_webview");
        assertEquals(server.url() + "/pay/index?pay_order_number=" + order, shadowOf(web).getLastLoadedUrl());
        Map<String, Object> sent = server.order(order);
        assertEquals(userId, sent.get("user_id"));
        // The price string "6.00" reaches the server as "6.0".
        assertEquals("6.0", sent.get("price"));
        assertEquals("cp-1", sent.get("cp_order_number"));
        assertEquals("r1", sent.get("role_id"));
        assertEquals(false, sent.get("paid"));
        // No result reaches JS before the page reports one.
        assertEquals(0, SdkRig.jsCount("onPayFinish"));
        // What the page's script does once the server reports the order paid.
        server.markPaid(order);
        ((ZalneRiaFunctionView) shadowOf(web).getJavascriptInterface("android")).payResult("{\"code\":0,\"msg\":\"支付成功\"}");
        assertEquals(0, SdkRig.js("onPayFinish").getInt("code"));
    }

    @Test
    public void refusedUnreachableAndBadOrdersReachOnPayFinish() throws Exception {
        init();
        QsSdkWrapper.pay("{\"userId\":\"nobody\",\"productId\":\"gem60\",\"productPrice\":\"6\"}");
        assertEquals(2001, SdkRig.js("onPayFinish").getInt("code"));
        QsSdkWrapper.pay("{userId:");
        assertEquals(-1, SdkRig.js("onPayFinish").getInt("code"));
        // No answer from the pay server (nothing listens on port 1).
        BaseParamsBuilder.SERVER_MAP.put(BaseParamsBuilder.SERVER_PAY, "http://127.0.0.1:1");
        QsSdkWrapper.pay("{\"userId\":\"nobody\",\"productId\":\"gem60\",\"productPrice\":\"6\"}");
        JSONObject unreachable = SdkRig.js("onPayFinish");
        assertEquals(-1, unreachable.getInt("code"));
        assertEquals("网络可能出现异常，请重试！", unreachable.getString("msg"));
    }

    @Test
    public void exitAndBackTellJsTheGameWantsToExit() throws Exception {
        init();
        QsSdkWrapper.exitGame();
        // Both exitGame and the back press reach JS as onGameExit with code 0 and message
        // "success".
        assertEquals(0, SdkRig.js("onGameExit").getInt("code"));
        activity.onBackPressed();
        assertEquals("success", SdkRig.js("onGameExit").getString("msg"));
    }

    @Test
    public void roleReportIsLoggedAndTrackedAndAnUnknownTypeIsRefused() throws Exception {
        init();
        String role = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"userId\":\"42\"}";
        QsSdkWrapper.uploadRoleInfo(role, QsSdkRoleDataType.RoleCreate.getType());
        SdkRig.await(() -> calls("log/roleConductLog") == 1);
        Map<String, String> sent = server.last("log/roleConductLog").params;
        assertEquals("r1", sent.get("role_id"));
        // The role JSON has no level, yet the request sends level "1".
        assertEquals("1", sent.get("role_level"));
        assertEquals(String.valueOf(QsSdkRoleDataType.RoleCreate.getType()), sent.get("type"));
        assertTrue(tracked("ad_createrole"));
        // Type 99 is unknown: after a second of looper time and a short sleep, no second role
        // request has been sent.
        QsSdkWrapper.uploadRoleInfo(role, 99);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertEquals(1, calls("log/roleConductLog"));
    }

    @Test
    public void trackedEventsReachTheAdModuleAndPlatformAnswersReachJs() throws Exception {
        init();
        QsSdkWrapper.trackEvent("{\"event_id\":\"ad_pay\",\"event_value\":6}");
        assertTrue(tracked("ad_pay"));
        // The numeric event_value 6 is read back as the string "6".
        assertEquals("6", AdModule.events().get(AdModule.events().size() - 1).get("event_value"));

        QsSdkWrapper.callPlatformFunc("bind", "{\"level\":3}");
        Map<String, Object> info = new HashMap<>();
        info.put("path", "C:\\games\\it's");
        // Simulates the platform finishing with a message containing a newline and quotes and a
        // path containing a backslash and an apostrophe. This checks that the JSON handed to JS
        // escapes them and round-trips unchanged.
        ModuleManager.getInstance().getCallFunBackListener().onCallFunFinish(0, "line1\nsaid \"ok\"", info);
        JSONObject answer = SdkRig.js("onCallPlatformFuncFinish");
        assertEquals("line1\nsaid \"ok\"", answer.getString("msg"));
        assertEquals("C:\\games\\it's", answer.getJSONObject("info").getString("path"));
        // Params that are not JSON are answered with -1.
        QsSdkWrapper.callPlatformFunc("bind", "not json");
        assertEquals(-1, SdkRig.js("onCallPlatformFuncFinish").getInt("code"));
    }

    @Test
    public void ageIconOpensItsPageAndHidesAndShowsAgain() throws Exception {
        init();
        Dialog icon = ShadowDialog.getLatestDialog();
        assertTrue(icon instanceof ZalneRiaAgeTipsIcon && icon.isShowing());
        // First open: the age page opens by itself over the game; closed, a tap on the icon opens it again.
        WebView page = activity.findViewById(ResourceIdUtil.getId("qs_age_wv"));
        assertEquals(server.url() + "/page/age", shadowOf(page).getLastLoadedUrl());
        // Cancel removes the age web view from the activity.
        activity.findViewById(ResourceIdUtil.getId("qs_age_bt_cancel")).performClick();
        assertNull(activity.findViewById(ResourceIdUtil.getId("qs_age_wv")));
        ImageView image = icon.findViewById(ResourceIdUtil.getId("qs_age_tips_iv"));
        // Waits for the icon's image to load before tapping it.
        SdkRig.await(() -> image.getDrawable() != null);
        image.performClick();
        assertNotNull(activity.findViewById(ResourceIdUtil.getId("qs_age_wv")));
        // Hiding goes through the wrapper; showing again goes through QsSdk directly.
        QsSdkWrapper.hideAgeTips();
        assertFalse(icon.isShowing());
        QsSdk.showAgeTips();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ZalneRiaAgeTipsIcon && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void idsForJsAreEmptyUntilTheWrapperHasItsContext() {
        QsSdkWrapper wrapper = new QsSdkWrapper();
        // Before init gives the wrapper its context, both ids return empty strings rather than
        // null.
        assertEquals("", QsSdkWrapper.getPackageName());
        assertEquals("", QsSdkWrapper.getDeviceId());
        wrapper.init(activity);
        assertEquals("com.cocos.game", QsSdkWrapper.getPackageName());
        assertFalse(QsSdkWrapper.getDeviceId().isEmpty());
    }
}
