/*
 * Adds a QsSdkRoleDataType and two time values to the inherited role conduct log request. It only
 * has plain getters and setters with no checks, so any of these fields stays null until it is set.
 */
package com.zalneria.qssdk.platform.bean;

import com.zalneria.qssdk.http.request.ReqRoleConductLog;

public class QsReportUserGameData extends ReqRoleConductLog {

    private QsSdkRoleDataType qsSdkRoleDataType;

    /**
     * Both times are kept as strings, so their format is whatever the caller passes in. Nothing
     * here parses or validates them.
     */
    private String roleCreateTime;
    private String roleLevelTime;

    public QsSdkRoleDataType getQsSdkRoleDataType() {
        return qsSdkRoleDataType;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleLevelTime() {
        return roleLevelTime;
    }

    public void setQsSdkRoleDataType(QsSdkRoleDataType qsSdkRoleDataType) {
        this.qsSdkRoleDataType = qsSdkRoleDataType;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelTime(String roleLevelTime) {
        this.roleLevelTime = roleLevelTime;
    }
}
