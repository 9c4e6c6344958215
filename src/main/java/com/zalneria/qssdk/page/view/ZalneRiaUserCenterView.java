/*
 * Hosts a web page inside ContainerActivity and connects it to native actions. The constructor
 * waits for the notch check and then calls setContentView, which builds the page address from
 * config and stored user values, sizes the top spacer and side padding, configures the WebView and
 * loads the page. The page calls back through the bridge object named android. startCallPhone asks
 * for confirmation and requests CALL_PHONE under request code 39; onRequestPermissionsResult then
 * dials the number kept in PhoneNumber. logout, close and cancelAuthorization end the screen, and
 * links using the mqqwpa:, mqq: and mqqapi: schemes go to an external app when one can open them.
 */
package com.zalneria.qssdk.page.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.common.util.NotchUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.interfaces.IContainerView;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalneRiaUserCenterView implements IContainerView {
    /**
     * Requested under code 39 when the user confirms a call; onRequestPermissionsResult handles
     * that code.
     */
    private String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
    private WebView qs_user_center_webView;
    private ContainerActivity mActivity;
    /**
     * Set by startCallPhone before any permission request, and read later in
     * onRequestPermissionsResult to build the tel: URI, so it must outlive the dialog.
     */
    private String PhoneNumber;
    private String url;//地址

    public ZalneRiaUserCenterView(ContainerActivity activity, Bundle bundle) {
        this.mActivity = activity;
        this.mActivity.setContentView(ResourceIdUtil.getLayout("qs_user_center_view"));
        NotchUtils.initNotch(mActivity);
        // The layout is built only inside this callback. A top spacer is used only when the screen
        // is notched and in portrait; a notched landscape screen gets the same layout as an
        // unnotched one.
        NotchUtils.isNotch(new NotchUtils.NotchCallback() {
            @Override
            public void isNotch(boolean notch) {
                if (notch == true) {
                    if (NotchUtils.isPortrait(mActivity)) {//竖屏
                        setContentView(true);
                    } else {
                        setContentView(false);
                    }
                } else {
                    setContentView(false);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Treats a URI as openable when some activity resolves ACTION_VIEW for it. resolveActivity
     * returns null when nothing matches, and that gives false.
     */
    private boolean checkAppInstalled(Context context, String str) {
        Uri uri = Uri.parse(str);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {//存在
            return true;
        }
        return false;
    }

    /**
     * Runs once from the notch callback and performs the whole screen setup in order. The layout
     * is set first so the views found by id come from it, the WebView is configured next, and the
     * page is loaded last.
     */
    private void setContentView(boolean isNotch) {
        String token = QSUserInfoUtils.getUserInfo().getToken();
        String qsSdkPackageId = ConfigHandler.getInstance().getQsConfigParamsBean().getQsSdkPackageId();
        String promoteId = ConfigHandler.getInstance().getQsConfigParamsBean().getPromoteId();
        String user_id = QSUserInfoUtils.getUserInfo().getUser_id();
        String deviceId = ConfigHandler.getInstance().getQsConfigParamsBean().getDeviceId();
        // Extra data sent as the extend parameter. For a portrait screen it serialises to
        // {"isPortrait":true}.
        JSONObject objectn = new JSONObject();
        try {
            objectn.put("isPortrait", NotchUtils.isPortrait(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The values are appended as they are, one key=value pair per field joined by &. For
        // example, the result is
        // base/?packageId=P&promoteId=C&deviceId=D&user_id=U&token=T&extend={"isPortrait":false},
        // and a null value appears as the text null.
        String userCenterUrl = new StringBuffer().append(BaseParamsBuilder.SERVER_MAP.get("qs_url_usercenter")).append("/?").append("packageId=").append(qsSdkPackageId).append("&")//包id
                .append("promoteId=").append(promoteId).append("&")//渠道值
                .append("deviceId=").append(deviceId).append("&")//设备id
                .append("user_id=").append(user_id).append("&")//用户id
                .append("token=").append(token).append("&")//用户令牌
                .append("extend=").append(objectn.toString()).toString();//拓展参数
        this.mActivity.setContentView(ResourceIdUtil.getLayout("qs_user_center_view"));
        View view = this.mActivity.findViewById(ResourceIdUtil.getId("qs_top_view"));
        // With no notch the spacer gets height 0 and takes no space, so the page starts at the top
        // of the layout.
        int statusBarH = 0;
        if (isNotch) {//加上topView高度
            statusBarH = NotchUtils.getStatusBarHeight();
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarH));
        // Only left is used for both sides. With left 0 and right 30, both paddings become 30;
        // with left 20 and right 30, both become 20.
        int left = ConfigHandler.getInstance().getmLeft(), right = ConfigHandler.getInstance().getmRight();
        if (left <= 0) {//左边没有间距时使用右边的值
            left = right;
        }
        LinearLayout linearLayout = (LinearLayout) this.mActivity.findViewById(ResourceIdUtil.getId("qs_user_center_ll"));
        //设置左边右边间距
        linearLayout.setPadding(left, 0, left, 0);
        qs_user_center_webView = (WebView) this.mActivity.findViewById(ResourceIdUtil.getId("qs_user_center_webview"));
        // Intercepts in-page navigation so that app-scheme links are not loaded inside the
        // WebView.
        qs_user_center_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("setWebViewClient shouldOverrideUrlLoading == url : " + url);
                //拦截url
                if (url.startsWith("mqqwpa:") || url.startsWith("mqq:") || url.startsWith("mqqapi:")) {
                    if (checkAppInstalled(mActivity, "mqq://") == true) {//安装了qq，调起qq
                        LogUtils.d("QQ installed");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.startActivity(intent);
                        // Returning true stops the WebView from loading the link itself, because
                        // the external activity now handles it.
                        return true;
                    } else {
                        LogUtils.d("QQ not installed");
                        // When no app can open it, the flow falls through to the default handler
                        // after the toast, and the WebView tries to load the link itself.
                        ToastUtils.showToast("请先安装QQ客户端!");
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        qs_user_center_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                LogUtils.d("setWebChromeClient onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                LogUtils.d("setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.d("setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtils.d("setWebChromeClient onJsConfirm");
                // Uses the default handling after logging.
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = qs_user_center_webView.getSettings();
        //启用webview对js的支持
        webSettings.setJavaScriptEnabled(true);//开启脚本支持

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        webSettings.setAllowFileAccess(true);

        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);//DOM Storage
        webSettings.setGeolocationEnabled(true);//启用地理定位
        // getDir creates the folder under app-private storage if it is absent, and returns the
        // same folder on later calls.
        String databasePath = mActivity.getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath); /*设置数据库路径*/
        webSettings.setGeolocationDatabasePath(mActivity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 支持https加载http图片等资源，http脚本不加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //将当前对象作为JS的接口供JS调用   第一个参数：接口对象，第二参数：JS中使用的对象名
        qs_user_center_webView.addJavascriptInterface(this, "android");

        //加载网页
        qs_user_center_webView.loadUrl(userCenterUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes the activity and returns false; every other key returns true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //返回键退出，回到主页面
            mActivity.finish();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 39 is the one used in startCallPhone for both the real request and the result it
        // builds itself.
        switch (requestCode) {
            case 39:
                boolean readPhonestate = true;
                for (int grantResult : grantResults) {
                    // PERMISSION_GRANTED is 0, so any non-zero entry counts as a refusal and stops
                    // the loop.
                    if (grantResult != 0) {
                        readPhonestate = false;
                        break;
                    }
                    readPhonestate = true;
                }
                if (readPhonestate == true) {//允许拨打电话了，开始给启动意图
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    // Uses the number saved by the most recent startCallPhone call.
                    intent.setData(Uri.parse("tel:" + PhoneNumber));
                    mActivity.startActivity(intent);
                } else {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_warning_permission_call_phone"));
                }
                break;
        }
    }

    @JavascriptInterface
    public void startCallPhone(String jsoninfo) {
        // The page calls this on its bridge thread; the dialog is built and shown on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this method on the UI thread with the same JSON, then returns so the work
            // is not done twice.
            mActivity.runOnUiThread(() -> startCallPhone(jsoninfo));
            return;
        }
        LogUtils.d("startCallPhone = " + jsoninfo);
        try {
            JSONObject object = new JSONObject(jsoninfo);
            // Saved in a field because the dial happens later, in onRequestPermissionsResult,
            // after the dialog has closed.
            PhoneNumber = object.optString("phone");
            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setMessage("即将拨打客服电话:" + object.optString("phone"))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // granted already: the result arrives at once; else after the user's answer
                            if (mActivity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                // Builds the granted result directly, so the call starts right
                                // away through the same path as a real answer.
                                onRequestPermissionsResult(39, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
                            } else {
                                // The user's answer comes back with request code 39, and
                                // onRequestPermissionsResult then dials or shows the warning.
                                mActivity.requestPermissions(permissions, 39);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            // The flags are set before show() so that the dialog window does not take focus from
            // the activity when it appears.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Each time the system bars change visibility, this reapplies the immersive fullscreen
            // flags so the bars hide again.
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void logout(String jsoninfo) {
        LogUtils.d("logout");
        // Local user data is cleared before the platform logout(1) call, so the stored token is
        // already gone by the time that call runs.
        QSUserInfoUtils.removeUserinfo();//清除本地用户信息
        ModuleManager.getInstance().getPlatformInstance().logout(1);
        mActivity.finish();
    }

    /**
     * 关闭窗口
     */
    @JavascriptInterface
    public void close(String jsoninfo) {
        mActivity.finish();
    }

    /**
     * 取消隐私授权并退出应用
     *
     * @param info
     */
    @JavascriptInterface
    public void cancelAuthorization(String info) {
        LogUtils.d("startSwitchUser = " + info);
        // commit() writes to disk synchronously, so privacy_ok is stored as false before the
        // process is killed.
        mActivity.getSharedPreferences("jh_privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy_ok", false).commit();
        mActivity.finish();
        // The 500 ms delay on the timer thread gives finish() time to run before the process is
        // killed and the VM exits.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 500);
    }
}
