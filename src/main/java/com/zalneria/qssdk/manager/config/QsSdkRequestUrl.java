/*
 * Groups the endpoint addresses found under the config's QsSdkRequestUrl object: log, API, login,
 * pay, SMS and user-center. ConfigHandler passes the whole group to BaseParamsBuilder.setURL. The
 * class does no checking, so any address missing from the file stays null.
 */
package com.zalneria.qssdk.manager.config;

public class QsSdkRequestUrl {

    private String logUrl;
    private String apiUrl;
    private String loginUrl;
    private String payUrl;
    private String smsUrl;
    private String userCenterUrl;

    public String getApiUrl() {
        return apiUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getSmsUrl() {
        return smsUrl;
    }

    public String getUserCenterUrl() {
        return userCenterUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setSmsUrl(String smsUrl) {
        this.smsUrl = smsUrl;
    }

    public void setUserCenterUrl(String userCenterUrl) {
        this.userCenterUrl = userCenterUrl;
    }
}
