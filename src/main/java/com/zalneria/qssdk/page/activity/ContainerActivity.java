/*
 * Hosts one of several SDK screens inside a single activity. onCreate reads the launching intent's
 * extras, and createView chooses the screen from the integer stored under "FUNCTION_CODE". The
 * chosen IContainerView then receives this activity's result, permission, back, key, resume and
 * destroy callbacks, so all of them depend on createView having set view. On every resume the
 * navigation bar is hidden again in immersive mode.
 */
package com.zalneria.qssdk.page.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalneria.qssdk.base.QSBaseActivity;
import com.zalneria.qssdk.page.interfaces.IContainerView;
import com.zalneria.qssdk.page.view.ZalneRiaAgreementView;
import com.zalneria.qssdk.page.view.ZalneRiaAssView;
import com.zalneria.qssdk.page.view.ZalneRiaAutoLoginView;
import com.zalneria.qssdk.page.view.ZalneRiaChildAccountView;
import com.zalneria.qssdk.page.view.ZalneRiaChildInfoView;
import com.zalneria.qssdk.page.view.ZalneRiaDefaultLoginView;
import com.zalneria.qssdk.page.view.ZalneRiaForgotPwdView;
import com.zalneria.qssdk.page.view.ZalneRiaFunctionView;
import com.zalneria.qssdk.page.view.ZalneRiaPhoneLoginView;
import com.zalneria.qssdk.page.view.ZalneRiaRegisterView;
import com.zalneria.qssdk.page.view.ZalneRiaUserCenterView;

public class ContainerActivity extends QSBaseActivity {

    /**
     * Set at most once, by createView; every later callback calls it directly.
     */
    private IContainerView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launching intent must carry extras containing a handled FUNCTION_CODE, because
        // createView reads from this bundle.
        Bundle bundle = intent.getExtras();
        createView(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, and then the view gets the same request code, result code and data.
        view.onResult(requestCode, resultCode, data);
    }

    private void createView(Bundle bundle) {
        // The guard means only the first call builds a view; later calls keep the existing one.
        if (view == null) {
            // getInt returns 0 when the key is absent. For example, code 4 builds the phone login
            // view and code 14 builds the forgot-password view. Codes without a case, such as 0,
            // create no view.
            int code = bundle.getInt("FUNCTION_CODE");
            switch (code) {
                case 1:
                    view = new ZalneRiaDefaultLoginView(this, bundle);
                    break;
                case 2:
                    view = new ZalneRiaRegisterView(this, bundle);
                    break;
                case 3:
                    view = new ZalneRiaAgreementView(this, bundle);
                    break;
                case 4:
                    view = new ZalneRiaPhoneLoginView(this, bundle);
                    break;
                case 6:
                    view = new ZalneRiaUserCenterView(this, bundle);
                    break;
                case 7:
                    view = new ZalneRiaFunctionView(this, bundle);
                    break;
                case 8:
                    view = new ZalneRiaAssView(this, bundle);
                    break;
                case 9:
                    view = new ZalneRiaAutoLoginView(this, bundle);
                    break;
                case 12:
                    view = new ZalneRiaChildAccountView(this, bundle);
                    break;
                case 13:
                    view = new ZalneRiaChildInfoView(this, bundle);
                    break;
                case 14:
                    view = new ZalneRiaForgotPwdView(this, bundle);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the view returns true it has handled Back and the activity stays open. Otherwise
        // the default behaviour runs and normally finishes the activity.
        if (view.onBackPressed()) {
            //处理activity逻辑，暂不用处理
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        view.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // false from the view: not consumed, the activity handles the key (Back included)
        return view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The view resumes before super.onResume, and hideBottomUIMenu runs afterwards, so the
        // flags are reapplied each time the activity returns to the foreground.
        view.onResume();
        super.onResume();
        hideBottomUIMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is cleaned up before the activity's own teardown.
        view.onDestory();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // The flags are combined with bitwise OR. The LAYOUT flags let the content extend under
        // the system bars, and IMMERSIVE keeps the navigation bar hidden until the user swipes it
        // back.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
        // The navigation bar is also made translucent, so when it reappears the content behind it
        // shows through.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

}
