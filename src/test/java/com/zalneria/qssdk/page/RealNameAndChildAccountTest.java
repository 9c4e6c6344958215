/*
 * Walks a login from the real-name screen (FUNCTION_CODE 8) through the child account list (12) to
 * the child account notice (13), using the test server and Robolectric-built activities. Each
 * screen is taken from the intent the one before it started. Server replies come back off the main
 * thread, so waitFor is used wherever a screen waits on the network. The game listener must hear
 * the login only when the notice is confirmed, and it must carry the new child id.
 */
package com.zalneria.qssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameAndChildAccountTest extends ScreenTestBase {

    @Test
    public void realNameThenANewChildAccountEndsTheLoginWithIt() {
        init(false);
        RespLoginBean user = account("player04", "secret04");
        // The real-name screen is built directly with the registered user in the "userinfo" extra,
        // rather than reached through a login.
        Intent intent = new Intent(game, ContainerActivity.class).putExtra("FUNCTION_CODE", 8).putExtra("userinfo", user);
        ContainerActivity realName = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        type(realName, "qs_aas_et_name", "张三");
        // This number has 17 digits, so the screen rejects it with a toast. server.last staying
        // null shows that no "user/aas" request was sent.
        type(realName, "qs_aas_et_numbers", "11010119900101123");
        click(realName, "qs_aas_bt_confirm");
        assertEquals("身份证号码输入有误！", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("user/aas"));
        // With 18 digits the request goes out, and the screen finishes once the server answers.
        type(realName, "qs_aas_et_numbers", "110101199001011234");
        click(realName, "qs_aas_bt_confirm");
        waitFor(realName::isFinishing);

        // The child list screen loads its list from "user/childList" after it opens, so the empty
        // count is checked only after that request has been seen.
        ContainerActivity choice = next(realName, 12);
        waitFor(() -> server.last("user/childList") != null);
        ListView list = view(choice, "qs_child_lv");
        assertEquals(0, list.getCount());
        click(choice, "qs_add_child");
        View add = choice.getFragmentManager().findFragmentByTag("addChildAccount").getView();
        ((android.widget.EditText) view(add, "qs_et_child_account_nickname")).setText("小号一");
        view(add, "qs_child_dilaog_bt_sure").performClick();
        waitFor(() -> list.getCount() == 1);
        // server.answer makes the next "user/childRegister" reply carry error 4001. The second add
        // must then show the server's message as a toast and leave the list at one entry.
        server.answer("user/childRegister", 4001, "小号数量已达上限");
        click(choice, "qs_add_child");
        View refused = choice.getFragmentManager().findFragmentByTag("addChildAccount").getView();
        ((android.widget.EditText) view(refused, "qs_et_child_account_nickname")).setText("小号二");
        view(refused, "qs_child_dilaog_bt_sure").performClick();
        waitFor(() -> "小号数量已达上限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getCount());
        // Clicking the first row opens the notice screen for that child account.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        ContainerActivity info = next(choice, 13);
        // Nothing has been reported yet; the login result waits for the notice's confirm button.
        assertTrue(heard.isEmpty());
        click(info, "qs_child_know_bt");
        // The child id is the parent's user id with "_1" appended.
        assertEquals("login 0 " + user.getUser_id() + "_1", heard.get(0));
        assertTrue(info.isFinishing());
        // The notice was built on its own rather than started for a result, so its result code is
        // passed to the list screen by hand with request code 1200; the list screen then finishes
        // as well.
        choice.onActivityResult(1200, shadowOf(info).getResultCode(), null);
        assertTrue(choice.isFinishing());
    }
}
