/*
 * Gives each role report kind the fixed number the game passes, read through getType: login 1,
 * creation 2, level-up 3.
 */
package com.zalneria.qssdk.platform.bean;

/**
 * Kinds of role report; the game passes the number.
 */
public enum QsSdkRoleDataType {
    RoleLogin(1), RoleCreate(2), RoleLevelUp(3);

    private final int type;

    QsSdkRoleDataType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
