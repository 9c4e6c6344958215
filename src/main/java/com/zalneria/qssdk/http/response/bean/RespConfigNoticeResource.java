/*
 * Holds notice configuration: an image, a url and an int status, exposed through plain getters and
 * setters.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigNoticeResource {
    private String notice_image;
    /**
     * notice_status is an int that reads 0 when unset; this class gives its values no meaning.
     */
    private int notice_status;
    private String notice_url;

    public String getNotice_image() {
        return notice_image;
    }

    public int getNotice_status() {
        return notice_status;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_image(String notice_image) {
        this.notice_image = notice_image;
    }

    public void setNotice_status(int notice_status) {
        this.notice_status = notice_status;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }
}
