/*
 * Screen hosted inside ContainerActivity that collects a real name and an 18-character ID number
 * for the user passed in the "userinfo" bundle entry. The constructor builds the layout, wires the
 * confirm button to startAuth(), and fills the explanation text from remote config. startAuth()
 * validates input, shows a loading indicator and POSTs the request. On response code 0,
 * doActionChildView() relaunches ContainerActivity with function code 12 for the same user and
 * finishes the current one.
 */
package com.zalneria.qssdk.page.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqAas;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespAasBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.view.widget.ZalneRiaEditText;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;

public class ZalneRiaAssView extends QSContainerViewImp {

    private ContainerActivity mActivity;
    private TextView qs_smrz_tv_msg;
    private ZalneRiaEditText qs_smrz_et_name;
    private ZalneRiaEditText qs_smrz_et_numbers;
    private Button qs_smrz_bt_confirm;
    private RespLoginBean respLoginBean;

    public ZalneRiaAssView(final ContainerActivity qsBaseActivity, Bundle bundle) {
        mActivity = qsBaseActivity;
        qsBaseActivity.setContentView(ResourceIdUtil.getLayout("qs_aas_view"));
        // The same user object is forwarded unchanged to the next screen, and its user_id is sent
        // with the request.
        respLoginBean = (RespLoginBean) bundle.getSerializable("userinfo");
        ImageView logo = mActivity.findViewById(ResourceIdUtil.getId("qs_aas_logo"));
        setTitleLogo(logo);
        qs_smrz_tv_msg = mActivity.findViewById(ResourceIdUtil.getId("qs_aas_tv_msg"));
        qs_smrz_et_name = mActivity.findViewById(ResourceIdUtil.getId("qs_aas_et_name"));
        qs_smrz_et_numbers = mActivity.findViewById(ResourceIdUtil.getId("qs_aas_et_numbers"));
        qs_smrz_bt_confirm = mActivity.findViewById(ResourceIdUtil.getId("qs_aas_bt_confirm"));
        qs_smrz_bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAuth();
            }
        });
        TextView textView = mActivity.findViewById(ResourceIdUtil.getId("qs_aas_tv_msg"));
        // Any exception while reading the nested config chain is swallowed, so missing config
        // leaves the layout's default text in place.
        try {
            String msg = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getRealname_auth_explain();
            textView.setText(msg);
        } catch (Exception e) {

        }
    }

    private void startAuth() {
        String name = qs_smrz_et_name.getText().toString();
        String numbers = qs_smrz_et_numbers.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入姓名！");
            return;
        }
        if (TextUtils.isEmpty(numbers)) {
            ToastUtils.showToast("请输入身份证号码！");
            return;
        }
        // Only the length is checked; any 18 characters pass to the server, which decides
        // validity.
        if (numbers.length() != 18) {
            ToastUtils.showToast("身份证号码输入有误！");
            return;
        }

        ReqAas reqAas = new ReqAas();
        reqAas.idcard = numbers;
        reqAas.real_name = name;
        reqAas.user_id = respLoginBean.getUser_id();

        showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_str_commit_aas"));
        QsHttpManager.getInstance().sendPost(reqAas, new HttpBackListener<RespDTO<RespAasBean>>() {
            @Override
            public void onResult(RespDTO<RespAasBean> body) {
                // Only code 0 advances; any other code or an error leaves the user on this screen
                // with the fields intact.
                if (body.code == 0) {
                    doActionChildView();
                }
            }

            @Override
            public void onError(RespDTO body) {

            }

            @Override
            public void onFinish() {
                // onFinish hides the loading indicator whatever the outcome.
                dismissLoading();
            }
        });
    }

    @Override
    protected void doActionChildView() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", respLoginBean);
        // Function code 12 selects which view ContainerActivity builds next; the request code ties
        // its result back to the login flow.
        bundle.putInt("FUNCTION_CODE", 12);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        // Passing 0 for both animations makes the switch to the relaunched container appear
        // instant before this activity finishes.
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int backCode = event.getKeyCode();
        return false;
    }
}
