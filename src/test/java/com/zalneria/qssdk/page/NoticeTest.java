/*
 * Checks when the notice dialog appears after login, which depends on notice_status in the server
 * config that init reads. It also checks that a heartbeat answered with code 101 shows the
 * addiction dialog carrying the server's message.
 */
package com.zalneria.qssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.zalneria.qssdk.http.response.bean.RespLoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ScreenTestBase {

    /**
     * Closes the notice if it is present, so the next login starts without one, and reports
     * whether it was shown.
     */
    private boolean noticeAfterLogin(RespLoginBean user) {
        loginAs(user);
        View notice = dialog("qsNoticeFragment");
        if (notice != null) view(notice, "qs_notice_close").performClick();
        return notice != null;
    }

    @Test
    public void noticeEveryLoginWithStatus1AndOnceADayWithStatus2() {
        // The status is set before init so the SDK reads it.
        server.config.getAsJsonObject("notice_resource").addProperty("notice_status", 1);
        init(false);
        RespLoginBean user = account("player06", "secret06");
        assertEquals(true, noticeAfterLogin(user));
        assertNull(dialog("qsNoticeFragment"));
        // With status 1 the notice shows again on every login.
        assertEquals(true, noticeAfterLogin(user));

        server.config.getAsJsonObject("notice_resource").addProperty("notice_status", 2);
        // init runs again so the changed status is read; with status 2 the first login shows the
        // notice and a second login the same day does not.
        init(false);
        assertEquals(true, noticeAfterLogin(user));
        assertEquals(false, noticeAfterLogin(user));
    }

    @Test
    public void heartbeatCode101ShowsTheAddictionNotice() {
        init(false);
        RespLoginBean user = account("player07", "secret07");
        server.answer("log/heatCreateLog", 101, "您今日的游戏时间已用完");
        loginAs(user);
        waitFor(() -> dialog("additionFragment") != null);
        View addition = dialog("additionFragment");
        // The heartbeat sends the user id with _1 appended.
        assertEquals(user.getUser_id() + "_1", server.last("log/heatCreateLog").params.get("user_id"));
        assertEquals("您今日的游戏时间已用完", ((TextView) view(addition, "qs_addition_tv")).getText().toString());
        view(addition, "qs_additon_bt_agree").performClick();
        // Agreeing dismisses the dialog.
        assertNull(dialog("additionFragment"));
    }
}
