/*
 * Checks the custom toast and the LoadingSingle loading dialog by inflating them under Robolectric
 * and reading their views through ids resolved by name with DynamicR. LoadingSingle is a shared
 * object, so each test dismisses what it shows. The main looper is idled after showing and
 * dismissing, so that work posted to it runs before the assertions; ShadowDialog then returns the
 * dialog that was shown.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.util.CustomToast;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingAndToastTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FrameworkInit.INSTANCE.setApp(app);
        DynamicR.init(app);
    }

    /**
     * Resolves a view id by its resource name through DynamicR, which setUp has initialised.
     */
    private static int id(String name) {
        return DynamicR.getResId(name, "id");
    }

    private Dialog showLoading(Activity activity, String tips) {
        LoadingSingle.INSTANCE.showDialog(activity, tips);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog Robolectric has recorded; after a show it must be the LoadingDialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void toastsShowTheirTextAndIcon() {
        CustomToast.showToast(app, "plain");
        View plain = ShadowToast.getLatestToast().getView();
        assertEquals("plain", ((TextView) plain.findViewById(id("tv_custom_toast"))).getText().toString());

        // The success type uses another layout: the text goes into tv_custom_toast_icon, and the
        // icon view has a background set.
        CustomToast.showToast(app, "done", CustomToast.SUCCESS_TYPE);
        View icon = ShadowToast.getLatestToast().getView();
        assertEquals("done", ((TextView) icon.findViewById(id("tv_custom_toast_icon"))).getText().toString());
        assertNotNull(icon.findViewById(id("iv_custom_toast_icon")).getBackground());
    }

    @Test
    public void loadingDialogShowsItsTipsAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tips text must appear unchanged in tv_loading_tips.
        Dialog dialog = showLoading(activity, "请稍候");
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        assertEquals("请稍候", ((TextView) dialog.findViewById(id("tv_loading_tips"))).getText().toString());

        LoadingSingle.INSTANCE.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogForAFinishingActivityDoesNotBlockTheNextOne() {
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finished before the show, so the first attempt targets an activity that
        // is going away; the rest of the test checks that this leaves LoadingSingle able to show
        // the next dialog.
        finishing.finish();
        showLoading(finishing, "never");
        // Dismissed without idling; the next show must still produce a fresh, visible dialog with
        // the new tips.
        LoadingSingle.INSTANCE.dismissDialog();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = showLoading(activity, "again");
        assertTrue(dialog.isShowing());
        assertEquals("again", ((TextView) dialog.findViewById(id("tv_loading_tips"))).getText().toString());
        // Dismissed and idled at the end so the shared singleton holds no dialog for later tests.
        LoadingSingle.INSTANCE.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
