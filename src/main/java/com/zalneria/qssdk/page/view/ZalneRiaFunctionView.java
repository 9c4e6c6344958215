/*
 * Hosts the pay page from the bundle's "weburl" in a WebView with JavaScript and DOM storage on,
 * and exposes this object to it as "android". Whichever runs first, the page's payResult or this
 * view's onDestory, sends the outcome to the module listener as FUN_PAY_TYPE. The reported flag
 * turns the later call into a no-op. The close button only finishes the activity and reports
 * nothing itself.
 */
package com.zalneria.qssdk.page.view;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay page (bundle weburl, orderId) in a WebView. The page tells its outcome through
 * window.android.payResult('{"code":0,"msg":"..."}'); the game hears it once, and hears a failure
 * when the page is closed without one.
 */
public class ZalneRiaFunctionView extends QSContainerViewImp {
    /**
     * Used both when the page gives no readable code and when the view is destroyed before
     * anything was reported.
     */
    public static final int PAY_CANCEL = -2;
    private final ContainerActivity mActivity;
    private boolean reported;

    public ZalneRiaFunctionView(final ContainerActivity activity, Bundle bundle) {
        mActivity = activity;
        activity.setContentView(ResourceIdUtil.getLayout("qs_function_view"));
        WebView webView = (WebView) find(activity, "qs_function_webview");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl(bundle.getString("weburl"));
        find(activity, "qs_function_bt_close").setOnClickListener(v -> activity.finish());
    }

    @JavascriptInterface
    public void payResult(String json) {
        // Starts as a failure so that broken or partial JSON still reports. For example,
        // '{"msg":"x"}' gives code -2 with message x.
        int code = PAY_CANCEL;
        String msg = null;
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code", PAY_CANCEL);
            msg = object.optString("msg", null);
        } catch (JSONException e) {
            // unreadable outcome: reported as a failure
        }
        final int c = code;
        final String m = msg;
        // JavaScript interface calls arrive off the main thread, so the report and the finish are
        // posted to the UI thread.
        mActivity.runOnUiThread(() -> {
            report(c, m);
            mActivity.finish();
        });
    }

    private void report(int code, String msg) {
        if (reported) return;
        reported = true;
        RespDTO respDTO = new RespDTO();
        respDTO.code = code;
        // Without a message the text is picked by code: 0 gives qs_function_success, and anything
        // else gives qs_function_fail.
        respDTO.msg = msg != null ? msg : ResourceIdUtil.getStringInfo(code == 0 ? "qs_function_success" : "qs_function_fail");
        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_PAY_TYPE, respDTO);
    }

    @Override
    public void onDestory() {
        // If payResult already reported, the flag makes this call return at once.
        report(PAY_CANCEL, null);
        super.onDestory();
    }
}
