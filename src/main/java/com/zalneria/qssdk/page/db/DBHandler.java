/*
 * Stores saved login accounts as QsUserInfoBean rows in a local database named "qsuserinfo"
 * through the framework's DbManager. It is a single shared instance, and init must run before any
 * other method, because each method passes daoConfig to QS.getDb and daoConfig is null until init
 * sets it. Write methods wrap DbException in RuntimeException, so failures reach the caller. Query
 * methods print the stack trace and return false or null instead.
 */
package com.zalneria.qssdk.page.db;

import com.zalneria.android.framework.DbManager;
import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.KeyValue;
import com.zalneria.android.framework.db.sqlite.WhereBuilder;
import com.zalneria.android.framework.exception.DbException;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;

import java.util.List;

public class DBHandler {

    private DbManager.DaoConfig daoConfig;

    public static DBHandler getInstance() {
        return InstanceImpl.mInstance;
    }


    /**
     * The holder class is loaded on the first getInstance call, and the JVM initialises mInstance
     * exactly once, even when several threads call it at the same time.
     */
    private static class InstanceImpl {
        private static final DBHandler mInstance = new DBHandler();
    }


    public boolean init() {
        // Each call replaces daoConfig with a new configuration for database version 1.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("qsuserinfo")
                .setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging is enabled on every open, which lets SQLite reads
                        // run alongside a write.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
        // Always returns true; nothing in init reports failure.
        return true;
    }


    public void deleteUser(QsUserInfoBean qsUserInfoBean) {
        try {
            QS.getDb(daoConfig).delete(qsUserInfoBean);
        } catch (DbException e) {

            throw new RuntimeException(e);
        }
    }


    /**
     * A new row is built from the login response. loginTime is the current time in milliseconds,
     * and isBind is copied from the response's is_phone value.
     */
    public void saveUser(RespLoginBean gdRegisterInfoBean) {
        try {
            QsUserInfoBean q = new QsUserInfoBean();
            q.setUsername(gdRegisterInfoBean.getUsername());
            q.setPassword(gdRegisterInfoBean.getPassword());
            q.setLoginTime(System.currentTimeMillis());
            q.setIsBind(gdRegisterInfoBean.getIs_phone());
            QS.getDb(daoConfig).save(q);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }


    public void updateUser(QsUserInfoBean qsUserInfoBean) {
        try {
            // saveOrUpdate is given the caller's bean as is, so its fields decide which row is
            // written.
            QS.getDb(daoConfig).saveOrUpdate(qsUserInfoBean);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }

    public void updateUserLoginTimeWhere(String userName, long time) {
        try {
            // Only the logintime column changes, and only on rows whose username equals userName;
            // when no row matches, nothing is updated.
            QS.getDb(daoConfig).update(QsUserInfoBean.class, WhereBuilder.b("username", "=", userName),
                    new KeyValue("logintime", time));
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }


    public void updateUserRealWhere(String userName, int real) {
        try {
            // Sets the isreal column on rows matching userName, in the same way as the login-time
            // update.
            QS.getDb(daoConfig).update(QsUserInfoBean.class, WhereBuilder.b("username", "=", userName),
                    new KeyValue("isreal", real));
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }


    public boolean hasDatas() {
        try {
            List<QsUserInfoBean> qsUserInfoBeans = QS.getDb(daoConfig).selector(QsUserInfoBean.class)
                    .orderBy("id", true)
                    .findAll();
            // Returns true only when at least one row exists. Because any exception also yields
            // false, "no rows" and "query failed" look the same to the caller.
            if (qsUserInfoBeans == null || qsUserInfoBeans.isEmpty()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public List<QsUserInfoBean> queryDatas() {
        try {
            // Returns every row ordered by id with the flag true, or null if the query throws.
            return QS.getDb(daoConfig).selector(QsUserInfoBean.class)
                    .orderBy("id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public QsUserInfoBean queryDataFirst() {
        try {
            // Uses the same ordering as queryDatas but returns only the first row, or null if the
            // query throws.
            return QS.getDb(daoConfig).selector(QsUserInfoBean.class)
                    .orderBy("id", true)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
