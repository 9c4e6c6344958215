package com.zalneria.qssdk.page.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalneria.android.framework.QS;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.interfaces.IContainerView;
import com.zalneria.qssdk.page.view.ZalneRiaLoadingDialog;

/**
 * Owns at most one loading dialog at a time. Back and key events are never consumed, since both
 * always return false.
 */
public class QSContainerViewImp implements IContainerView {

    private ZalneRiaLoadingDialog zalneRiaLoadingDialog;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestory() {
        if (zalneRiaLoadingDialog != null) {
            zalneRiaLoadingDialog.dismiss();
            zalneRiaLoadingDialog = null;
        }
    }

    public void setTitleLogo(ImageView iv) {
        // Any missing level of the config chain throws. The exception is swallowed and the view
        // keeps its current image.
        try {
            String url_logo = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getIcon_resource().getLogo();
            QS.image().bind(iv, url_logo);
        } catch (Exception e) {

        }
    }

    public void showLoading(Activity mActicity, String msg) {

        // Built once and reused by later calls, so a new activity or message is ignored until
        // onDestory clears it.
        if (zalneRiaLoadingDialog == null) {
            zalneRiaLoadingDialog = new ZalneRiaLoadingDialog(mActicity, msg);
        }

        if (!zalneRiaLoadingDialog.isShowing()) {
            zalneRiaLoadingDialog.show();
        } else {
            // If it is already showing, it is dismissed and shown again rather than a second
            // dialog being stacked.
            zalneRiaLoadingDialog.dismiss();
            zalneRiaLoadingDialog.show();
        }

    }

    public void dismissLoading() {
        if (zalneRiaLoadingDialog != null) {
            zalneRiaLoadingDialog.dismiss();
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
