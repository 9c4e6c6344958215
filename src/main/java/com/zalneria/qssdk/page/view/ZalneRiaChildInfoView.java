/*
 * Shows the chosen child's username and nickname from the bundle, plus the explanation text from
 * the config. Confirming reports the login for that child id with the parent's login object, sets
 * RESULT_OK and closes the activity.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * The chosen child account and what child accounts are; confirming ends the login with it.
 */
public class ZalneRiaChildInfoView extends QSContainerViewImp {

    public ZalneRiaChildInfoView(final ContainerActivity activity, final Bundle bundle) {
        activity.setContentView(ResourceIdUtil.getLayout("qs_child_account_info_view"));
        ((TextView) find(activity, "qs_chlid_username")).setText(bundle.getString("username"));
        ((TextView) find(activity, "qs_chlid_nickname")).setText(bundle.getString("nickname"));
        try {
            ((TextView) find(activity, "qs_tv_child_account_info")).setText(ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getChild_explain());
        } catch (Exception e) {
            // no config: the layout's own text stays
        }
        find(activity, "qs_child_know_bt").setOnClickListener(v -> {
            // The login is reported first and only then are the result set and the activity
            // finished, so whoever receives RESULT_OK gets it after the report has been made.
            reportLogin(bundle.getString("user_child_id"), (RespLoginBean) bundle.getSerializable("userinfo"));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        });
    }
}
