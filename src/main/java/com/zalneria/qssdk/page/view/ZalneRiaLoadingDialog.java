/*
 * Non-cancelable dialog showing the given message beside an image that turns endlessly, one full
 * turn per second.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;

/**
 * Spinner and message shown while a request runs.
 */
public class ZalneRiaLoadingDialog extends Dialog {

    public ZalneRiaLoadingDialog(Activity activity, String msg) {
        super(activity, ResourceIdUtil.getStyle("ZalneRia_Dialog"));
        setContentView(ResourceIdUtil.getLayout("qs_progressbar"));
        setCancelable(false);
        ((TextView) findViewById(ResourceIdUtil.getId("qs_progress_text"))).setText(msg);
        // The pivot is at half the view's own width and height, so the image turns about its
        // centre.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        findViewById(ResourceIdUtil.getId("iv_loading")).startAnimation(spin);
    }
}
