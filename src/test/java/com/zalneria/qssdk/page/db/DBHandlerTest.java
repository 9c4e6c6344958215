/*
 * Checks the SDK's saved-account table and the current-session helper together. Accounts saved
 * through DBHandler come back newest first, and login time and real-name state can be updated by
 * username. QSUserInfoUtils drops the saved session only when the given username matches the
 * session's own account.
 */
package com.zalneria.qssdk.page.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zalneria.qssdk.base.QsSdkApplication;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = QsSdkApplication.class)
public class DBHandlerTest {
    /**
     * Password and token are derived from the name so each record's fields can be told apart
     * later.
     */
    private static RespLoginBean account(String name) {
        RespLoginBean bean = new RespLoginBean();
        bean.setUsername(name);
        bean.setPassword("pw-" + name);
        bean.setToken("token-" + name);
        return bean;
    }

    @Test
    public void savedAccountsComeNewestFirstAndTheSessionIsDroppedOnlyForItsOwnAccount() {
        DBHandler db = DBHandler.getInstance();
        db.init();
        // The table starts empty for each test.
        assertFalse(db.hasDatas());
        db.saveUser(account("ann"));
        db.saveUser(account("ben"));
        assertEquals("ben", db.queryDataFirst().getUsername());
        db.updateUserLoginTimeWhere("ann", 1234L);
        db.updateUserRealWhere("ann", 1);
        List<QsUserInfoBean> saved = db.queryDatas();
        assertEquals(2, saved.size());
        // ann was saved first, so in newest-first order it is at index 1.
        QsUserInfoBean ann = saved.get(1);
        assertEquals("pw-ann", ann.getPassword());
        assertEquals(1234L, ann.getLoginTime());
        assertEquals(1, ann.getIsReal());
        db.deleteUser(ann);
        // After ann is deleted, only ben remains, and still first.
        assertEquals("ben", db.queryDatas().get(0).getUsername());
        assertEquals(1, db.queryDatas().size());

        QSUserInfoUtils.saveUserInfo(account("ben"));
        // Removing by a name other than the session's own leaves the session in place; the token
        // is still ben's.
        QSUserInfoUtils.removeUserInfoWhereUserName("ann");
        assertEquals("token-ben", QSUserInfoUtils.getUserInfo().getToken());
        QSUserInfoUtils.removeUserInfoWhereUserName("ben");
        assertNull(QSUserInfoUtils.getUserInfo());
    }
}
