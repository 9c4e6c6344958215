/*
 * Username and password login, prefilled from the first entry DBHandler returns, with a drop-down
 * of every saved account behind the arrow. Tapping a saved row copies its name and password into
 * the fields. Its delete icon removes it from the database and from QSUserInfoUtils, then rebuilds
 * the list from the database. The login button checks both fields and the login agreement before
 * handing a ReqAccountLogin to sendLogin. The other links call openView with codes 2, 4 and 14.
 */
package com.zalneria.qssdk.page.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.request.ReqAccountLogin;
import com.zalneria.qssdk.http.response.bean.RespConfigProtocolBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.db.QsUserInfoBean;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Account and password login with the saved accounts; leads to register, phone login and the
 * forgotten password.
 */
public class ZalneRiaDefaultLoginView extends QSContainerViewImp {
    private final EditText user;
    private final EditText pwd;
    private final ListView userList;

    public ZalneRiaDefaultLoginView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        activity.setContentView(ResourceIdUtil.getLayout("qs_default_login_view"));
        setTitleLogo((ImageView) find(activity, "qs_defaultlogin_logo"));
        bindLinks(activity, activity.getWindow().getDecorView());
        user = (EditText) find(activity, "qs_defaultlogin_et_user");
        pwd = (EditText) find(activity, "qs_defaultlogin_et_pwd");
        userList = (ListView) find(activity, "qs_defaultlogin_userlist");
        fill(DBHandler.getInstance().queryDataFirst());
        // The arrow toggles: a visible list is hidden, and any other state reloads it from the
        // database and shows it.
        find(activity, "qs_defaultlogin_iv_arrow").setOnClickListener(v -> showUsers(userList.getVisibility() != View.VISIBLE));
        find(activity, "qs_defaultlogin_bt_login").setOnClickListener(v -> login());
        find(activity, "qs_defaultlogin_tv_register").setOnClickListener(v -> openView(activity, 2, null));
        find(activity, "qs_defaultlogin_bt_phonelogin").setOnClickListener(v -> openView(activity, 4, null));
        find(activity, "qs_defaultlogin_tv_forgetpwd").setOnClickListener(v -> openView(activity, 14, null));
    }

    private void fill(QsUserInfoBean saved) {
        // With no saved account the fields keep whatever they already hold.
        if (saved == null) return;
        user.setText(saved.getUsername());
        pwd.setText(saved.getPassword());
    }

    /** The saved accounts, newest first: a tap fills the fields, the cross forgets the account. */
    private void showUsers(boolean show) {
        List<QsUserInfoBean> saved = DBHandler.getInstance().queryDatas();
        // Hiding and having nothing to show end the same way, so deleting the last saved account
        // also closes the list.
        if (!show || saved == null || saved.isEmpty()) {
            userList.setVisibility(View.GONE);
            return;
        }
        // A copy of the query result backs the adapter. Resource 0 is never used, since getView
        // builds every row itself.
        userList.setAdapter(new ArrayAdapter<QsUserInfoBean>(activity, 0, new ArrayList<>(saved)) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) row = activity.getLayoutInflater().inflate(ResourceIdUtil.getLayout("qs_account_info_adapter"), parent, false);
                final QsUserInfoBean item = getItem(position);
                ((TextView) row.findViewById(ResourceIdUtil.getId("qs_default_login_list_user_name"))).setText(item.getUsername());
                // Listeners are set on every bind, not only on inflation, because a recycled row
                // must act on the item it now shows.
                row.setOnClickListener(v -> {
                    fill(item);
                    showUsers(false);
                });
                row.findViewById(ResourceIdUtil.getId("qs_default_login_list_delete_user")).setOnClickListener(v -> {
                    DBHandler.getInstance().deleteUser(item);
                    QSUserInfoUtils.removeUserInfoWhereUserName(item.getUsername());
                    // Called with true rather than toggled, so the list reloads without the
                    // deleted account and stays open, or closes if none are left.
                    showUsers(true);
                });
                return row;
            }
        });
        userList.setVisibility(View.VISIBLE);
    }

    private void login() {
        // Both fields are trimmed, so a password of only spaces counts as empty and is refused by
        // the check below.
        final String username = user.getText().toString().trim();
        final String password = pwd.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_account"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_no_password"));
            return;
        }
        RespConfigProtocolBean p = protocol();
        // With no protocol config the status passed is 0, and agreed decides from that status
        // whether the login goes on.
        if (!agreed(activity, p == null ? 0 : p.getLogin_pact_status())) return;
        ReqAccountLogin req = new ReqAccountLogin();
        req.username = username;
        req.password = password;
        sendLogin(req, "qs_start_to_login", password);
    }
}
