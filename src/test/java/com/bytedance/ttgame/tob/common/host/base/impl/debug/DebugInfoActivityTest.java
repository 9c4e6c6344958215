/*
 * Opens DebugInfoActivity with the panel switch in early settings turned on and then off. When it
 * is on, the activity shows a list of id rows: the test binds each row into a fresh holder, finds
 * the app_id row, checks its value, and checks that a long press copies that value to the
 * clipboard. When it is off, the activity finishes at once and builds no list.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jaldalix.android.support.v7.widget.RecyclerView;
import jaldalix.common.host.DebugInfoAdapter;
import jaldalix.common.host.EarlySettingsFetcher;

@RunWith(RobolectricTestRunner.class)
public class DebugInfoActivityTest {
    @After
    public void clearSettings() {
        // settingsJson is static, so it is cleared after each test; otherwise the enabled settings
        // would carry into the disabled test.
        EarlySettingsFetcher.settingsJson = null;
    }

    private static Application prepared() {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkInit.INSTANCE.init(app);
        CommonCoreData.getInstance().init(app);
        return app;
    }

    @Test
    public void enabledPanelListsIdsAndLongPressCopiesAValue() {
        Application app = prepared();
        // Settings with debug_panel_config.dp_enabled set to true, which the activity reads when
        // it starts.
        EarlySettingsFetcher.settingsJson = "{\"data\":{\"settings\":{\"debug_panel_config\":{\"dp_enabled\":true}}}}";
        DebugInfoActivity screen = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(DynamicR.getResId("rv_debug_info", "id"));
        DebugInfoAdapter adapter = (DebugInfoAdapter) list.getAdapter();
        int appIdRow = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 for each position, bound directly rather than through
            // the RecyclerView's layout pass.
            DebugInfoAdapter.DebugInfoViewHolder row = adapter.inflateViewHolder(new FrameLayout(screen), 0);
            adapter.bindItem(row, i);
            if (row.itemView.<android.widget.TextView>findViewById(DynamicR.getResId("tv_name", "id")).getText().toString().equals("app_id")) {
                appIdRow = i;
                String appId = CommonCoreData.getInstance().getConfig().appId;
                android.widget.TextView value = row.itemView.findViewById(DynamicR.getResId("tv_value", "id"));
                assertEquals(appId, value.getText().toString());
                value.performLongClick();
                ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals(appId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            }
        }
        assertTrue(adapter.getItemCount() >= 10);
        // appIdRow stays -1 unless some row's name reads app_id, so this also fails if the value
        // and clipboard checks never ran.
        assertTrue(appIdRow >= 0);
    }

    @Test
    public void disabledPanelFinishesWithoutShowingAnything() {
        prepared();
        DebugInfoActivity screen = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        // With no settings, the activity finishes during setup and the list view is never added.
        assertTrue(screen.isFinishing());
        assertNull(screen.findViewById(DynamicR.getResId("rv_debug_info", "id")));
    }
}
