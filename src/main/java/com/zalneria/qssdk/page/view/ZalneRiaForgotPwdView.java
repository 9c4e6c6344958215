/*
 * Password reset by phone. The code button asks sendCode for an SMS of type "forget", and confirm
 * checks the phone, the code and both password fields before posting a ReqForgotPwd. A loading
 * dialog covers the request. The server's message is always toasted, and the view closes only on
 * code 0.
 */
package com.zalneria.qssdk.page.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqForgotPwd;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * New password for the account bound to a phone, confirmed by an SMS code.
 */
public class ZalneRiaForgotPwdView extends QSContainerViewImp {

    public ZalneRiaForgotPwdView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        activity.setContentView(ResourceIdUtil.getLayout("qs_forgot_pwd_view"));
        final TextView getCode = (TextView) find(activity, "qs_phone_login_by_code_bt_getCode");
        getCode.setOnClickListener(v -> sendCode(activity, "qs_forgot_pwd_by_code_et_phone", getCode, "forget"));
        find(activity, "qs_forgot_btn_sure").setOnClickListener(v -> reset());
        find(activity, "qs_forgot_btn_cancle").setOnClickListener(v -> activity.finish());
    }

    private void reset() {
        String phone = phone(activity, "qs_forgot_pwd_by_code_et_phone");
        // A null from phone ends the reset here, before any of the other fields are read.
        if (phone == null) return;
        String code = text(activity, "qs_forgot_pwd_et_code");
        String password = text(activity, "qs_account_forgot_et_pwd1");
        // Checks run in order and only the first failure is shown. An empty code wins over an
        // empty password, and "abc" typed against "abd" gives qs_password_diff.
        String wrong = TextUtils.isEmpty(code) ? "qs_no_code" : TextUtils.isEmpty(password) ? "qs_no_password"
                : !password.equals(text(activity, "qs_account_forgot_et_pwd2")) ? "qs_password_diff" : null;
        if (wrong != null) {
            ToastUtils.showToast(ResourceIdUtil.getStringInfo(wrong));
            return;
        }
        ReqForgotPwd req = new ReqForgotPwd();
        req.phone = phone;
        req.code = code;
        req.password = password;
        showLoading(activity, ResourceIdUtil.getStringInfo("qs_progress_tips"));
        QsHttpManager.getInstance().sendPost(req, new HttpBackListener<RespDTO<String>>() {
            @Override
            public void onResult(RespDTO<String> respDTO) {
                ToastUtils.showToast(respDTO.msg);
                // Any other code keeps the form open with its entries, so the player can correct
                // them and retry.
                if (respDTO.code == 0) activity.finish();
            }

            @Override
            public void onError(RespDTO respDTO) {
            }

            @Override
            public void onFinish() {
                // The loading dialog opened before sendPost is closed here rather than in
                // onResult.
                dismissLoading();
            }
        });
    }
}
