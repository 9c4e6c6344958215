/*
 * Plain holder for one child account record, with a getter and setter for each of its four string
 * fields and no checks on them.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespChildAccountBean {

    private String nickname;//昵称,
    private String pid;//渠道ID,
    /**
     * The ids are kept as strings, so a numeric comparison needs parsing first.
     */
    private String user_child_id;//子账号ID,
    private String username;//用户名,

    public String getNickname() {
        return nickname;
    }

    public String getPid() {
        return pid;
    }

    public String getUser_child_id() {
        return user_child_id;
    }

    public String getUsername() {
        return username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUser_child_id(String user_child_id) {
        this.user_child_id = user_child_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
