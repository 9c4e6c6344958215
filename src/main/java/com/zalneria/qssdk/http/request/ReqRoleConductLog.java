/*
 * Routed to log/roleConductLog under host key qs_url_log with BaseParamsBuilder; the role's id,
 * level and name and its server's id and name go with the user id.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Role login, creation or level-up (type, a QsSdkRoleDataType) of a user's game role.
 */
@HttpRequest(host = "qs_url_log", path = "log/roleConductLog", builder = BaseParamsBuilder.class)
public class ReqRoleConductLog extends RequestParams {
    public String role_id;
    /**
     * The level is held as text, not as a number.
     */
    public String role_level;
    public String role_name;
    /**
     * The only int field, so it reads 0 when never set rather than null.
     */
    public int type;
    public String server_id;
    public String server_name;
    public String user_id;

    /**
     * The public fields and these accessors reach the same values, so setting a field directly and
     * calling its setter have the same effect.
     */
    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
