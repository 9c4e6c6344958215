/*
 * Shows a small, non-modal floating dialog holding an age-rating image. The dialog is placed at
 * fractional screen coordinates. Tapping the image inflates a full-screen WebView panel with the
 * content URL and adds it to the activity's own content view rather than to the dialog. onCreate
 * builds the window and positions it. On the first open recorded in preferences, and only when the
 * SDK permits it, onCreate also opens that panel automatically. The viewAge field is shared by the
 * click handlers and guards against adding the panel twice.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.constants.QSContant;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.openapi.QsSdkHandler;

/**
 * 年龄提示框
 */
public class ZalneRiaAgeTipsIcon extends Dialog {
    private Point windowSize;
    private WindowManager.LayoutParams params;

    private String jh_image_url;
    private String jh_content_url;
    /**
     * jh_x and jh_y are fractions of the screen width and height, not pixels.
     */
    private float jh_x = 0;
    private float jh_y = 0;

    private Activity activity;
    private View viewAge;

    public ZalneRiaAgeTipsIcon(Activity context, String jh_image_url, String jh_content_url, float jh_x, float jh_y) {
        super(context, ResourceIdUtil.getStyle("ZalneRia_AgeTips_Dialog"));

        activity = context;
        windowSize = new Point();
        this.jh_image_url = jh_image_url;
        this.jh_content_url = jh_content_url;
        this.jh_x = jh_x;
        this.jh_y = jh_y;
    }

    private void showQsDialogAge() {
        // Only one panel exists at a time; the cancel button removes it and nulls viewAge, so the
        // next tap inflates a fresh one.
        if (viewAge == null) {
            viewAge = LayoutInflater.from(activity).inflate(ResourceIdUtil.getLayout("qs_dialog_age"), null);
            // The panel goes into the activity's content layer, not into this dialog, so it stays
            // after the dialog window and fills the activity.
            activity.addContentView(viewAge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            WebView age_wv = viewAge.findViewById(ResourceIdUtil.getId("qs_age_wv"));
            age_wv.loadUrl(jh_content_url);
            viewAge.findViewById(ResourceIdUtil.getId("qs_age_bt_cancel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) viewAge.getParent()).removeView(viewAge);
                    viewAge = null;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        View view = LayoutInflater.from(activity).inflate(ResourceIdUtil.getLayout("qs_age_tips_dialog"), null);
        setContentView(view);
        LogUtils.d("jh_image_url = " + jh_image_url);
        ImageView imageView = findViewById(ResourceIdUtil.getId("qs_age_tips_iv"));
        QS.image().bind(imageView, jh_image_url);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(jh_content_url)) {
                    showQsDialogAge();
                }
            }
        });
        // The back key and outside touches do not dismiss the dialog.
        setCancelable(false);

        Window win = getWindow();
        params = win.getAttributes();
        params.format = 1;
        // Not focusable and not touch-modal, so key input and touches outside the dialog's bounds
        // pass through to the activity underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Top-left gravity makes params.x and params.y offsets from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        Display display = win.getWindowManager().getDefaultDisplay();
        windowSize.x = display.getWidth();
        windowSize.y = display.getHeight();
        LogUtils.d("windowSize.x = " + windowSize.x);
        LogUtils.d("windowSize.y = " + windowSize.y);
        // For example, a 1080-pixel-wide display with jh_x = 0.5 gives fx = 540, placing the
        // dialog's left edge at mid-screen.
        float fx = windowSize.x * jh_x;
        float fy = windowSize.y * jh_y;
        params.x = (int) fx;
        params.y = (int) fy;
        win.setAttributes(params);

        String sdkPkg = ConfigHandler.getInstance().getQsConfigParamsBean().getQsSdkPackageId();
        // The preference lives in a file named by the SDK package id and defaults to true, so it
        // counts as a first open until the flag is written.
        boolean isFirstOpenAgree = SPUtils.getInstance(sdkPkg).getBoolean(QSContant.QS_FIRST_OPEN_AGE_KEY, true);

        if (isFirstOpenAgree) {
            if (!TextUtils.isEmpty(jh_content_url)) {
                // The flag is cleared only when the panel is actually shown here. With an empty
                // URL or a non-zero result, the automatic open is retried on the next creation.
                if (QsSdkHandler.getInstance().showAgreementAndAgeTip() == 0) {
                    showQsDialogAge();
                    SPUtils.getInstance(sdkPkg).put(QSContant.QS_FIRST_OPEN_AGE_KEY, false);
                }
            }
        }
    }
}
