/*
 * Shows the saved account's name and counts down on a main-thread handler; at zero it posts a
 * token login, and success goes to onLogin while a refusal or error leads to switchUser, which
 * like onDestory drops the pending countdown.
 */
package com.zalneria.qssdk.page.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqTokenLogin;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * Login with the saved session (bundle token) after a short countdown, during which the user may
 * switch to another account. A refused token ends the session and opens the account login.
 */
public class ZalneRiaAutoLoginView extends QSContainerViewImp {
    private static final int COUNTDOWN = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String token;
    private int seconds = COUNTDOWN;

    public ZalneRiaAutoLoginView(final ContainerActivity activity, Bundle bundle) {
        // activity is set here before tick runs, since tick and switchUser use it.
        this.activity = activity;
        token = bundle.getString("token");
        activity.setContentView(ResourceIdUtil.getLayout("qs_auto_login_view"));
        RespLoginBean saved = QSUserInfoUtils.getUserInfo();
        ((TextView) find(activity, "qs_auto_login_account")).setText(saved == null ? "" : saved.getUsername());
        find(activity, "qs_auto_login_iv_switchuser").setOnClickListener(v -> switchUser());
        tick();
    }

    private void tick() {
        if (seconds == 0) {
            login();
            return;
        }
        ((TextView) find(activity, "qs_auto_login_tv")).setText(String.format(ResourceIdUtil.getStringInfo("qs_auto_login_countdown"), seconds--));
        handler.postDelayed(this::tick, 1000);
    }

    private void switchUser() {
        // Dropping every pending callback stops the countdown so login cannot fire after the user
        // switched; a request already sent still reports back.
        handler.removeCallbacksAndMessages(null);
        openView(activity, 1, null);
        activity.finish();
    }

    private void login() {
        ReqTokenLogin req = new ReqTokenLogin();
        req.token = token;
        QsHttpManager.getInstance().sendPost(req, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> respDTO) {
                if (respDTO.code == 0) {
                    RespLoginBean saved = QSUserInfoUtils.getUserInfo();
                    // A token reply without a password takes the saved one, so the session onLogin
                    // gets keeps its password.
                    if (saved != null && respDTO.data.getPassword() == null) respDTO.data.setPassword(saved.getPassword());
                    onLogin(activity, respDTO.data);
                } else {
                    ToastUtils.showToast(respDTO.msg);
                    // The refused session is removed first, so it is no longer kept as the saved
                    // account.
                    QSUserInfoUtils.removeUserinfo();
                    switchUser();
                }
            }

            @Override
            public void onError(RespDTO respDTO) {
                // A failed request switches accounts without removing the saved session.
                switchUser();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
        super.onDestory();
    }
}
