/*
 * Covers SDK start-up as the game sees it: the splash logo, the config request and, on a first
 * open, the agreement dialog that holds back the init result. The first test goes through the
 * agreement's link, refuse and accept buttons and checks that "init 0" is heard only after
 * accepting. The second builds a separate SplashView and checks that its logo stays until 1500 ms
 * of looper time have passed, then calls its listener once.
 */
package com.zalneria.qssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zalneria.qssdk.page.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAndAgreementTest extends ScreenTestBase {

    @Test
    public void splashThenConfigThenFirstOpenAgreementBeforeInitFinishes() {
        // init(true) returns once the splash time has passed, without waiting for "init 0", which
        // cannot come before the agreement is accepted.
        init(true);
        // the splash stood over the game until now, then went on to the config request
        assertNull(view(game, "qs_logo"));
        // The agreement dialog is shown only after the config request has been answered, so the
        // test waits for it before reading server.last.
        waitFor(() -> dialog("qsAgreementFragment") != null);
        assertNotNull(server.last("config/initial"));
        View agreement = dialog("qsAgreementFragment");
        assertFalse(heard.contains("init 0"));

        // the agreement link opens the config's pact_url in the SDK's web page
        view(agreement, "qs_account_login_tv_agree2").performClick();
        // The link starts the SDK web screen with FUNCTION_CODE 3 rather than opening a browser.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(3, page.getIntExtra("FUNCTION_CODE", 0));
        ContainerActivity web = Robolectric.buildActivity(ContainerActivity.class, page).setup().get();
        assertEquals(server.url() + "/page/pact", shadowOf((WebView) view(web, "qs_argeement_webview")).getLastLoadedUrl());

        view(agreement, "qs_additon_bt_noagree").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing only shows a toast; the dialog stays open and init is still not reported.
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("qsAgreementFragment"));
        assertFalse(heard.contains("init 0"));

        view(agreement, "qs_additon_bt_agree").performClick();
        // Accepting dismisses the dialog and reports init with code 0 straight away, with no
        // further looper idling needed.
        assertNull(dialog("qsAgreementFragment"));
        assertTrue(heard.contains("init 0"));
    }

    @Test
    public void splashShowsTheLogoUntilItsTimeIsUp() {
        init(false);
        // init(false) waited past the splash; a new splash is checked while it stands
        com.zalneria.qssdk.page.splash.SplashView splash = new com.zalneria.qssdk.page.splash.SplashView(game);
        int[] finished = {0};
        // The counter records how many times the listener fires; the final assert expects exactly
        // one call.
        splash.setOnSplashListener(() -> finished[0]++);
        splash.loadSplashLogo(game);
        assertNotNull(view(game, "qs_logo"));
        // The same 1500 ms that init uses; the logo is removed and the listener called within this
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(view(game, "qs_logo"));
        assertEquals(1, finished[0]);
    }
}
