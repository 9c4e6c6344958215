/*
 * Holds the SDK configuration that ConfigHandler parses from QsSdkConfigs.json, plus fields filled
 * in at runtime. After parsing, ConfigHandler sets the promote ids, and later calls add the device
 * id, device info, app version and the server's config response. The channel and ad sections are
 * kept as raw Gson JsonObjects for other code to read. Nothing here validates values; each getter
 * returns whatever was parsed or set, including null.
 */
package com.zalneria.qssdk.manager.config;

import com.google.gson.JsonObject;
import com.zalneria.qssdk.http.response.bean.RespConfigBean;

public class QsConfigParamsBean {

    /**
     * The two promote ids are always overwritten by ConfigHandler.initConfigFile from the context,
     * never kept from the file.
     */
    private String cloudPromoteId;
    private String promoteId;
    private String QsSdkAppId;
    private String QsSdkAppSecret;
    private String QsSdkPackageId;
    /**
     * A nested group of endpoint addresses that ConfigHandler passes to BaseParamsBuilder.
     */
    private QsSdkRequestUrl QsSdkRequestUrl;
    private JsonObject QsSdkChannelConfigs;
    private JsonObject QsSdkAdConfigs;
    /**
     * 0 selects QsPlatformImp in ModuleManager.attachBaseContext; any other value selects the
     * channel platform.
     */
    private int QsSdkEnv;
    private boolean QsSdkLandscape;
    private String appInfoVersion;
    /**
     * Filled by ConfigHandler.setBcoreData. deviceInfo is "" while the first-open flag is still
     * true.
     */
    private String deviceId;
    private String deviceInfo;
    /**
     * A string flag that stays "0" unless the parsed JSON or setIsBox changes it.
     */
    private String isBox = "0"; //默认为0
    /**
     * Set by ConfigHandler.setInitialData and null before that.
     */
    private RespConfigBean respConfigBean;

    public RespConfigBean getRespConfigBean() {
        return respConfigBean;
    }

    public void setRespConfigBean(RespConfigBean respConfigBean) {
        this.respConfigBean = respConfigBean;
    }

    public String getAppInfoVersion() {
        return appInfoVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getQsSdkAppId() {
        return QsSdkAppId;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public String getQsSdkAppSecret() {
        return QsSdkAppSecret;
    }

    public String getQsSdkPackageId() {
        return QsSdkPackageId;
    }

    public int getQsSdkEnv() {
        return QsSdkEnv;
    }

    public QsSdkRequestUrl getQsSdkRequestUrl() {
        return QsSdkRequestUrl;
    }

    public JsonObject getQsSdkAdConfigs() {
        return QsSdkAdConfigs;
    }

    public JsonObject getQsSdkChannelConfigs() {
        return QsSdkChannelConfigs;
    }

    public String getIsBox() {
        return isBox;
    }

    public boolean isQsSdkLandscape() {
        return QsSdkLandscape;
    }

    public void setAppInfoVersion(String appInfoVersion) {
        this.appInfoVersion = appInfoVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    public void setQsSdkAppId(String QsSdkAppId) {
        this.QsSdkAppId = QsSdkAppId;
    }

    public void setQsSdkAppSecret(String QsSdkAppSecret) {
        this.QsSdkAppSecret = QsSdkAppSecret;
    }

    public void setQsSdkPackageId(String QsSdkPackageId) {
        this.QsSdkPackageId = QsSdkPackageId;
    }

    public void setQsSdkEnv(int QsSdkEnv) {
        this.QsSdkEnv = QsSdkEnv;
    }

    public void setQsSdkRequestUrl(QsSdkRequestUrl QsSdkRequestUrl) {
        this.QsSdkRequestUrl = QsSdkRequestUrl;
    }

    public void setQsSdkAdConfigs(JsonObject QsSdkAdConfigs) {
        this.QsSdkAdConfigs = QsSdkAdConfigs;
    }

    public void setQsSdkChannelConfigs(JsonObject QsSdkChannelConfigs) {
        this.QsSdkChannelConfigs = QsSdkChannelConfigs;
    }

    public void setIsBox(String isBox) {
        this.isBox = isBox;
    }

    public void setQsSdkLandscape(boolean QsSdkLandscape) {
        this.QsSdkLandscape = QsSdkLandscape;
    }
    public String getCloudPromoteId() {
        return cloudPromoteId;
    }

    public void setCloudPromoteId(String cloudPromoteId) {
        this.cloudPromoteId = cloudPromoteId;
    }

    /**
     * Only the two promote ids are printed, so the debug log in initConfigFile leaves out the
     * other fields, including the app secret. The output begins with "{, " because the first field
     * is also preceded by a comma.
     */
    @Override
    public String toString() {
        return "QsConfigParamsBean{" +
                ", cloudPromoteId='" + cloudPromoteId + '\'' +
                ", promoteId='" + promoteId + '\'' +
                '}';
    }

}
