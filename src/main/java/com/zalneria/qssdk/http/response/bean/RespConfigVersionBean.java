/*
 * Holds version update information: an int version code and the title, content text and url that
 * go with it.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigVersionBean {
    /**
     * version_code is an int, so comparing it with another code is a plain numeric comparison, and
     * it reads 0 when unset.
     */
    private int version_code;
    private String version_content;
    private String version_title;
    private String version_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getVersion_title() {
        return version_title;
    }

    public String getVersion_url() {
        return version_url;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }

    public void setVersion_title(String version_title) {
        this.version_title = version_title;
    }

    public void setVersion_url(String version_url) {
        this.version_url = version_url;
    }
}
