/*
 * Persists one logged-in user's RespLoginBean as JSON in a single preferences entry, reads it
 * back, and deletes it either unconditionally or only when the stored username matches a given
 * account.
 */
package com.zalneria.qssdk.page.utils;

import android.text.TextUtils;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;

public class QSUserInfoUtils {
    public static void saveUserInfo(RespLoginBean respLoginBean) {
        String respLoginBeanJson = JsonUtils.toJson(respLoginBean);
        SPUtils.getInstance("qs_userinfo_file_name").put("qs_userinfo_key", respLoginBeanJson);
    }

    public static RespLoginBean getUserInfo() {
        String respLoginBeanJson = SPUtils.getInstance("qs_userinfo_file_name").getString("qs_userinfo_key");
        // A missing or empty entry yields null, so callers must handle the no-saved-user case.
        if (TextUtils.isEmpty(respLoginBeanJson)) {
            return null;
        }
        return JsonUtils.fromJson(respLoginBeanJson, RespLoginBean.class);
    }

    public static void removeUserinfo() {
        SPUtils.getInstance("qs_userinfo_file_name").remove("qs_userinfo_key");
    }

    public static void removeUserInfoWhereUserName(String account) {
        RespLoginBean saveBean = QSUserInfoUtils.getUserInfo();
        if (saveBean != null) {
            String saveUsername = saveBean.getUsername();

            // Removal happens only on an exact, case-sensitive match with the stored username; if
            // nothing is stored, nothing happens.
            if (account.equals(saveUsername)) {
                QSUserInfoUtils.removeUserinfo();
            }
        }

    }
}
