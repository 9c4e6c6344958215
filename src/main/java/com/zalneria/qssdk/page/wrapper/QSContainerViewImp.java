package com.zalneria.qssdk.page.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqSendSms;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespConfigProtocolBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.db.QsUserInfoBean;
import com.zalneria.qssdk.page.interfaces.IContainerView;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaAgreementView;
import com.zalneria.qssdk.page.view.ZalneRiaLoadingDialog;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;

import java.util.List;

/**
 * Owns at most one loading dialog at a time. Back and key events are never consumed, since both
 * always return false. Also holds what the login screens share.
 */
public class QSContainerViewImp implements IContainerView {

    private ZalneRiaLoadingDialog zalneRiaLoadingDialog;
    /** The screen of a view that closes when a screen opened from it finishes a login. */
    protected Activity activity;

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

    /** The next screen after this one's request succeeded. */
    protected void doActionChildView() {
    }

    protected static View find(Activity activity, String id) {
        return activity.findViewById(ResourceIdUtil.getId(id));
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString().trim();
    }

    /** Starts ContainerActivity with FUNCTION_CODE code; its result comes back to activity. */
    public static void openView(Activity activity, int code, Bundle bundle) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        intent.putExtra("FUNCTION_CODE", code);
        activity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
    }

    /** The config's agreement block, or null before the config has arrived. */
    public static RespConfigProtocolBean protocol() {
        try {
            return ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getProrocol_resource();
        } catch (Exception e) {
            return null;
        }
    }

    /** Points the links qs_account_login_tv_agree2 and qs_account_login_tv_yinsi in root at the agreement and privacy pages. */
    public static void bindLinks(final Activity activity, View root) {
        final RespConfigProtocolBean p = protocol();
        root.findViewById(ResourceIdUtil.getId("qs_account_login_tv_agree2")).setOnClickListener(v ->
                ZalneRiaAgreementView.open(activity, p == null ? null : p.getPact_url(), ((TextView) v).getText().toString()));
        root.findViewById(ResourceIdUtil.getId("qs_account_login_tv_yinsi")).setOnClickListener(v ->
                ZalneRiaAgreementView.open(activity, p == null ? null : p.getPrivacy_url(), ((TextView) v).getText().toString()));
    }

    /** False, with a toast, when the config asks for the agreement (status 1) and its box is not ticked. */
    protected static boolean agreed(Activity activity, int pactStatus) {
        if (pactStatus != 1 || ((CheckBox) find(activity, "qs_account_login_bt_agree")).isChecked()) return true;
        ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_agree_toast"));
        return false;
    }

    /**
     * A login the server accepted: the session and the account are saved, then the real-name screen
     * (unless done) and the child account choice follow; this screen closes with RESULT_OK so the
     * screens below it close too.
     */
    protected static void onLogin(Activity activity, RespLoginBean bean) {
        QSUserInfoUtils.saveUserInfo(bean);
        DBHandler db = DBHandler.getInstance();
        List<QsUserInfoBean> saved = db.queryDatas();
        boolean known = false;
        if (saved != null) for (QsUserInfoBean u : saved) known |= TextUtils.equals(u.getUsername(), bean.getUsername());
        if (known) db.updateUserLoginTimeWhere(bean.getUsername(), System.currentTimeMillis());
        else if (!TextUtils.isEmpty(bean.getUsername())) db.saveUser(bean);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", bean);
        openView(activity, bean.getIs_real() == 1 ? 12 : 8, bundle);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Sends a login or register request under the loading message named loading: an accepted one
     * goes on through onLogin, with password kept for the saved account unless null; a refused
     * one goes to onRefused.
     */
    protected void sendLogin(RequestParams req, String loading, final String password) {
        showLoading(activity, ResourceIdUtil.getStringInfo(loading));
        QsHttpManager.getInstance().sendPost(req, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> respDTO) {
                if (respDTO.code != 0) {
                    onRefused(respDTO);
                    return;
                }
                if (password != null) respDTO.data.setPassword(password);
                onLogin(activity, respDTO.data);
            }

            @Override
            public void onError(RespDTO respDTO) {
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /** A request of sendLogin the server refused. */
    protected void onRefused(RespDTO respDTO) {
        onLoginFail(respDTO);
    }

    /** A refused login: the server's message on the screen, its code and message to the game. */
    protected static void onLoginFail(RespDTO respDTO) {
        ToastUtils.showToast(respDTO.msg);
        respDTO.data = null;
        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGIN_TYPE, respDTO);
    }

    /** The end of a login: the game's account is userId with the session's token. */
    protected static void reportLogin(String userId, RespLoginBean bean) {
        QsAccountInfo info = new QsAccountInfo();
        info.setUser_id(userId);
        info.setToken(bean.getToken());
        RespDTO respDTO = new RespDTO();
        respDTO.code = 0;
        respDTO.msg = "login success";
        respDTO.data = info;
        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGIN_TYPE, respDTO);
    }

    /** The phone number in field phoneId, or null with a toast when it is not an 11-digit mobile number. */
    protected static String phone(Activity activity, String phoneId) {
        String phone = text(activity, phoneId);
        if (phone.matches("1\\d{10}")) return phone;
        ToastUtils.showToast(ResourceIdUtil.getStringInfo(TextUtils.isEmpty(phone) ? "qs_no_phone" : "qs_error_phone"));
        return null;
    }

    /** Sends an SMS code of type to the phone in field phoneId; button counts down 60 s meanwhile. */
    protected static void sendCode(Activity activity, String phoneId, final TextView button, String type) {
        String phone = phone(activity, phoneId);
        if (phone == null) return;
        ReqSendSms req = new ReqSendSms();
        req.phone = phone;
        req.type = type;
        button.setEnabled(false);
        QsHttpManager.getInstance().sendPost(req, new HttpBackListener<RespDTO<String>>() {
            @Override
            public void onResult(RespDTO<String> respDTO) {
                if (respDTO.code != 0) {
                    ToastUtils.showToast(respDTO.msg);
                    button.setEnabled(true);
                    return;
                }
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        button.setText(String.format(ResourceIdUtil.getStringInfo("qs_get_code_second"), left / 1000));
                    }

                    @Override
                    public void onFinish() {
                        button.setText(ResourceIdUtil.getStringInfo("qs_get_code"));
                        button.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onError(RespDTO respDTO) {
                button.setEnabled(true);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // A screen opened from this one finished a login: this one closes as well.
        if (resultCode == Activity.RESULT_OK && activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onResume() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
