/*
 * Drives the SDK pay flow against the test server and checks what the game listener hears. payPage
 * fills an order, calls QsSdk.pay and opens the screen that the game activity started, which must
 * carry FUNCTION_CODE 7. The test first finishes a payment through the web page's "android"
 * JavaScript bridge and expects exactly one success report. It then opens a second pay screen and
 * closes it with no result, expecting the PAY_CANCEL code instead.
 */
package com.zalneria.qssdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.view.ZalneRiaFunctionView;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayPageTest extends ScreenTestBase {

    /**
     * QsSdk.pay starts the screen only after the order reaches the server, so waitFor polls until
     * an intent is queued on the game activity; nextScreen then takes that intent and fails unless
     * its FUNCTION_CODE is 7.
     */
    private ActivityController<ContainerActivity> payPage(String userId) {
        QsSdkOrderInfo order = new QsSdkOrderInfo();
        order.setUser_id(userId);
        order.setProduct_id("gem60");
        order.setPrice(6f);
        QsSdk.pay(order);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return nextScreen(game, 7);
    }

    @Test
    public void payPageReportsThePagesResultOnceAndAFailureWhenClosedWithoutOne() {
        init(false);
        String userId = account("player05", "secret05").getUser_id();
        ActivityController<ContainerActivity> screen = payPage(userId);
        ContainerActivity page = screen.get();
        WebView web = view(page, "qs_function_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        // "pay_order_number=" is 17 characters long, so adding 17 starts the substring just after
        // the '='; for a URL ending in "pay_order_number=A1", orderNo is "A1". The next assert
        // rebuilds the whole URL from it, so any extra query text would fail there.
        String orderNo = url.substring(url.indexOf("pay_order_number=") + 17);
        assertEquals(server.url() + "/pay/index?pay_order_number=" + orderNo, url);
        assertEquals("gem60", server.order(orderNo).get("product_id"));

        server.markPaid(orderNo);
        ((ZalneRiaFunctionView) shadowOf(web).getJavascriptInterface("android")).payResult("{\"code\":0,\"msg\":\"支付成功\"}");
        // The bridge call posts its work to the main looper, and the page only starts finishing
        // once that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // The page is destroyed before heard is read, so the assert also proves that tearing it
        // down after a result adds no second report.
        screen.destroy();
        assertEquals("[pay 0 支付成功]", heard.toString());

        // The list is cleared so the closed page's report can be compared as the only entry.
        heard.clear();
        screen = payPage(userId);
        click(screen.get(), "qs_function_bt_close");
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals("[pay " + ZalneRiaFunctionView.PAY_CANCEL + " 支付未完成]", heard.toString());
    }
}
