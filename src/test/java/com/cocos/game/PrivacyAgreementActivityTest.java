/*
 * Exercises PrivacyAgreementActivity through the texts it displays. Confirming without the tick
 * shows a dialog and stores nothing. Ticking and confirming stores acceptance through
 * PrivacyAgreementManager and starts AppActivity as a new, cleared task. A stored acceptance skips
 * the screen, and exit or back asks before leaving. The agreement links either show a no-browser
 * dialog or start a VIEW intent. Views are found by exact label text, so changing a label string
 * breaks these lookups.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementActivityTest {

    /**
     * Each test gets a fresh activity taken through create, start and resume by setup.
     */
    private PrivacyAgreementActivity launch() {
        ActivityController<PrivacyAgreementActivity> controller =
                Robolectric.buildActivity(PrivacyAgreementActivity.class).setup();
        return controller.get();
    }

    private static View root(PrivacyAgreementActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog; a ClassCastException follows if that
        // dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void confirmNeedsTheTickThenStoresAcceptanceAndStartsTheGame() {
        PrivacyAgreementActivity activity = launch();
        // find throws AssertionError when no view shows the title, so this line is itself the
        // check that the title is displayed.
        ViewTexts.find(root(activity), "用户协议与隐私政策");

        ViewTexts.find(root(activity), "确认并进入游戏").performClick();
        assertEquals("请先阅读并勾选同意《用户协议》和《隐私政策》", dialogMessage());
        assertFalse(PrivacyAgreementManager.isAccepted(activity));
        // Null means the activity started nothing, so the unticked confirm did not reach the game.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) ViewTexts.find(root(activity), "我已阅读并同意《用户协议》和《隐私政策》")).setChecked(true);
        ViewTexts.find(root(activity), "确认并进入游戏").performClick();

        assertTrue(PrivacyAgreementManager.isAccepted(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        // Masking with both flags checks that both are set while ignoring any other flags on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchWithAcceptanceGoesStraightToTheGame() {
        // Acceptance is stored before launch, so the activity redirects to the game during setup
        // instead of showing the form.
        PrivacyAgreementManager.accept(RuntimeEnvironment.getApplication());
        PrivacyAgreementActivity activity = launch();
        assertEquals(AppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAndBackAskBeforeLeaving() {
        PrivacyAgreementActivity activity = launch();
        ViewTexts.find(root(activity), "不同意并退出").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the confirm button's handler run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Leaving through the exit dialog stores no acceptance.
        assertFalse(PrivacyAgreementManager.isAccepted(activity));
    }

    @Test
    public void linksOpenTheirPageOrSayThereIsNoBrowser() {
        PrivacyAgreementActivity activity = launch();
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent; the activity turns that into the no-browser dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ViewTexts.find(root(activity), "隐私政策  ›").performClick();
        assertEquals("无法打开协议页面，请检查设备是否安装了浏览器", dialogMessage());

        // Registers an activity that accepts VIEW for the https scheme with the BROWSABLE and
        // DEFAULT categories, so the next link resolves and is started.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        ViewTexts.find(root(activity), "用户协议  ›").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The intent carries the user-agreement page's https address as its data.
        assertEquals(Uri.parse("https://docs.gamestudio.example/game-pact.html"), started.getData());
    }
}
