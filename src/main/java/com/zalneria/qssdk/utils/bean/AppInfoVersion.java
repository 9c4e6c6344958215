/*
 * Holds app version data that QSDeviceUtils.getAppInfoVer fills and turns into JSON. The fields
 * use the snake_case names shown in the sample comment, and all of them are strings, version code
 * included.
 */
package com.zalneria.qssdk.utils.bean;

public class AppInfoVersion {

    /**
     * app_version_code : 123
     * app_version_name : 1234
     * channel_version : 1.0
     * qs_version : 1.0
     */

    private String app_version_code;
    private String app_version_name;
    /**
     * getAppInfoVer sets this field and qs_version from the same channel argument.
     */
    private String channel_version;
    private String qs_version;

    public String getApp_version_code() {
        return app_version_code;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public String getChannel_version() {
        return channel_version;
    }

    public String getQs_version() {
        return qs_version;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    public void setQs_version(String qs_version) {
        this.qs_version = qs_version;
    }
}
