/*
 * Plain holder of one saved row; id has no accessor and isbind only a setter, and the accessor
 * names differ in case from the fields.
 */
package com.zalneria.qssdk.page.db;

/**
 * A saved account (table QsUserInfoBean of the qsuserinfo database); field names are the columns.
 */
public class QsUserInfoBean {
    private int id;
    private String username;
    private String password;
    /**
     * Renaming any field renames its column, so rows saved earlier would no longer map onto it.
     */
    private long logintime;
    private int isbind;
    private int isreal;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLoginTime() {
        return logintime;
    }

    public void setLoginTime(long loginTime) {
        this.logintime = loginTime;
    }

    public void setIsBind(int isBind) {
        this.isbind = isBind;
    }

    public int getIsReal() {
        return isreal;
    }
}
