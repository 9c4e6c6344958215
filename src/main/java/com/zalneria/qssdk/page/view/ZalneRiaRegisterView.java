/*
 * Registration form whose picture captcha is on only when the config's register_captcha_status is
 * 1. When it is on, a captcha is fetched at once, again on a tap of the image, and again after a
 * refused attempt. Its key is kept in captchaKey and sent with the typed text. register validates
 * the entries through check, asks agreed with the register agreement status, and hands a
 * ReqRegister to sendLogin.
 */
package com.zalneria.qssdk.page.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqCaptcha;
import com.zalneria.qssdk.http.request.ReqRegister;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespCaptcha;
import com.zalneria.qssdk.http.response.bean.RespConfigProtocolBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * New account: name, password twice and, when the config's register_captcha_status is 1, the
 * picture captcha. A new account is logged in at once.
 */
public class ZalneRiaRegisterView extends QSContainerViewImp {
    /**
     * Minimum length for both the username and the password: five characters are refused and six
     * pass.
     */
    private static final int MIN_LENGTH = 6;
    /**
     * Fixed at construction, so a config change while the form is open neither shows nor hides the
     * captcha.
     */
    private final boolean captchaOn;
    /**
     * Null until the first captcha answer arrives and replaced by each later one, so a request
     * carries the key of the picture last loaded.
     */
    private String captchaKey;

    public ZalneRiaRegisterView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        activity.setContentView(ResourceIdUtil.getLayout("qs_register_view"));
        setTitleLogo((ImageView) find(activity, "qs_register_logo"));
        bindLinks(activity, activity.getWindow().getDecorView());
        int status = 0;
        try {
            status = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getRegister_captcha_status();
        } catch (Exception e) {
            // no config: no captcha
        }
        captchaOn = status == 1;
        find(activity, "qs_ll_register_pic_verify").setVisibility(captchaOn ? View.VISIBLE : View.GONE);
        // Only this first fetch depends on the flag; the tap listener below is set either way.
        if (captchaOn) loadCaptcha();
        find(activity, "qs_register_code").setOnClickListener(v -> loadCaptcha());
        find(activity, "qs_account_register_bt_register").setOnClickListener(v -> register());
        find(activity, "qs_account_register_bt_cancel").setOnClickListener(v -> activity.finish());
    }

    private void loadCaptcha() {
        QsHttpManager.getInstance().sendPost(new ReqCaptcha(), new HttpBackListener<RespDTO<RespCaptcha>>() {
            @Override
            public void onResult(RespDTO<RespCaptcha> respDTO) {
                // A failed or empty answer keeps the previous picture and key.
                if (respDTO.code != 0 || respDTO.data == null) return;
                captchaKey = respDTO.data.getCaptcha_key();
                String image = respDTO.data.getCaptcha();
                // Anything up to the first comma, such as a data URI header, is dropped. With no
                // comma, indexOf gives -1, so the whole string is decoded.
                byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ((ImageView) find(activity, "qs_register_code")).setImageBitmap(bitmap);
            }

            @Override
            public void onError(RespDTO respDTO) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** The first rule the entries break, as a string name, or null. */
    private String check(String username, String password, String again, String captcha) {
        // Example: name "player1" with password "abc" gives qs_password_length_too_short before
        // the repeated password is compared.
        if (TextUtils.isEmpty(username)) return "qs_no_account";
        if (username.length() < MIN_LENGTH) return "qs_username_length_too_short";
        if (TextUtils.isEmpty(password)) return "qs_no_password";
        if (password.length() < MIN_LENGTH) return "qs_password_length_too_short";
        if (!password.equals(again)) return "qs_password_diff";
        // The captcha text is demanded only while the captcha is on; when it is off, captcha is
        // null and passes.
        if (captchaOn && TextUtils.isEmpty(captcha)) return "qs_enter_pic_code";
        return null;
    }

    private void register() {
        final String username = text(activity, "qs_account_register_et_user");
        final String password = text(activity, "qs_account_register_et_pwd1");
        // Left null when the captcha is off, so the request then carries no captcha text.
        String captcha = captchaOn ? text(activity, "qs_et_pic_code") : null;
        String wrong = check(username, password, text(activity, "qs_account_register_et_pwd2"), captcha);
        if (wrong != null) {
            ToastUtils.showToast(ResourceIdUtil.getStringInfo(wrong));
            return;
        }
        RespConfigProtocolBean p = protocol();
        if (!agreed(activity, p == null ? 0 : p.getRegister_pact_status())) return;
        ReqRegister req = new ReqRegister();
        req.username = username;
        req.password = password;
        req.captcha = captcha;
        req.captcha_key = captchaKey;
        sendLogin(req, "qs_start_to_register", password);
    }

    @Override
    protected void onRefused(RespDTO respDTO) {
        // A refusal shows the server's message and, with the captcha on, fetches a fresh picture
        // and key for the next try.
        ToastUtils.showToast(respDTO.msg);
        if (captchaOn) loadCaptcha();
    }
}
