/*
 * Phone login. The code button asks sendCode for an SMS of type "login" for the number field.
 * Login checks the phone, the code and the login agreement before handing a ReqPhoneLogin to
 * sendLogin. The account login link only finishes this activity.
 */
package com.zalneria.qssdk.page.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.request.ReqPhoneLogin;
import com.zalneria.qssdk.http.response.bean.RespConfigProtocolBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * Login with a phone number and the SMS code sent to it.
 */
public class ZalneRiaPhoneLoginView extends QSContainerViewImp {

    public ZalneRiaPhoneLoginView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        activity.setContentView(ResourceIdUtil.getLayout("qs_phone_login_view"));
        setTitleLogo((ImageView) find(activity, "qs_phone_login_logo"));
        bindLinks(activity, activity.getWindow().getDecorView());
        final TextView getCode = (TextView) find(activity, "qs_phone_login_by_code_bt_getCode");
        getCode.setOnClickListener(v -> sendCode(activity, "qs_phone_login_by_code_et_phone", getCode, "login"));
        find(activity, "qs_phone_login_by_code_bt_login").setOnClickListener(v -> login());
        find(activity, "qs_phone_login_bt_account_login").setOnClickListener(v -> activity.finish());
    }

    private void login() {
        String phone = phone(activity, "qs_phone_login_by_code_et_phone");
        // A null from phone ends the attempt before the code is read.
        if (phone == null) return;
        String code = text(activity, "qs_phone_login_et_code");
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_code"));
            return;
        }
        RespConfigProtocolBean p = protocol();
        // The same login_pact_status the password login uses, with 0 when no protocol config
        // exists.
        if (!agreed(activity, p == null ? 0 : p.getLogin_pact_status())) return;
        ReqPhoneLogin req = new ReqPhoneLogin();
        req.phone = phone;
        req.code = code;
        // No password is passed, unlike the account and register forms, since none is typed here.
        sendLogin(req, "qs_start_to_login", null);
    }
}
