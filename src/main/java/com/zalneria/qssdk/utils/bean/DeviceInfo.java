/*
 * Holds device attributes that QSDeviceUtils.getDeviceInfo fills and turns into JSON; the sample
 * comment shows the key names and value shapes. Only jailbreak is numeric (1 for a rooted system,
 * 0 otherwise), so it defaults to 0 when unset, while the string fields default to null.
 */
package com.zalneria.qssdk.utils.bean;

public class DeviceInfo {

    /**
     * sys_version : 10.0
     * ua : 1-3
     * device_name : iPhone X
     * jailbreak : 0
     * resolution : 1920*1980
     * idfa : 00000000-0000-0000-0000-000000000000
     * idfv :
     * android_id : C111111111111111
     * net_isp : 10086
     * net_status : 4G
     * oaid : SDaM/DLU+
     */

    private String sys_version;
    /**
     * getDeviceInfo never sets this field, so it stays null on that path.
     */
    private String ua;
    private String device_name;
    private int jailbreak;
    private String resolution;
    /**
     * getDeviceInfo always sets idfa and idfv to empty strings.
     */
    private String idfa;
    private String idfv;
    private String android_id;
    private String net_isp;
    private String net_status;
    /**
     * Read from the map after the FUN_AD_TYPE handler call, so it is empty unless that call put a
     * value under oaid.
     */
    private String oaid;

    public String getSys_version() {
        return sys_version;
    }

    public String getUa() {
        return ua;
    }

    public String getDevice_name() {
        return device_name;
    }

    public int getJailbreak() {
        return jailbreak;
    }

    public String getResolution() {
        return resolution;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getNet_isp() {
        return net_isp;
    }

    public String getNet_status() {
        return net_status;
    }

    public String getOaid() {
        return oaid;
    }

    public void setSys_version(String sys_version) {
        this.sys_version = sys_version;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setJailbreak(int jailbreak) {
        this.jailbreak = jailbreak;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setNet_isp(String net_isp) {
        this.net_isp = net_isp;
    }

    public void setNet_status(String net_status) {
        this.net_status = net_status;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
