/*
 * Non-cancelable dialog holding one float button, placed from the top-left corner at offsets given
 * as fractions of the screen size. A click on the button calls openView with code 6.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * Float button over the game at (x, y) as shares of the screen; a tap opens the user centre.
 */
public class ZalneRiaFloatDialog extends Dialog {

    public ZalneRiaFloatDialog(final Activity activity, float x, float y) {
        super(activity, ResourceIdUtil.getStyle("ZalneRia_AgeTips_Dialog"));
        setContentView(ResourceIdUtil.getLayout("qs_float_dialog"));
        setCancelable(false);
        findViewById(ResourceIdUtil.getId("qs_floatButton")).setOnClickListener(v -> QSContainerViewImp.openView(activity, 6, null));
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Not focusable keeps key input with the game's window. Not touch modal lets touches
        // outside the button reach the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // x and y are shares of the display: x 0.5 on a 1080-pixel-wide screen puts the dialog 540
        // pixels from the left edge.
        params.x = (int) (activity.getResources().getDisplayMetrics().widthPixels * x);
        params.y = (int) (activity.getResources().getDisplayMetrics().heightPixels * y);
        win.setAttributes(params);
    }
}
