/*
 * Groups the configuration into seven sections, each a separate bean: age, general settings, icon,
 * other, protocol, version and notice resources. The class only stores and returns these
 * references, and any section is null until it is set.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigBean{
    /**
     * Getters return the stored reference itself, so changes made through a returned section show
     * in this bean.
     */
    private RespConfigAgeResource age_resource;
    private RespConfigResourceBean config_resource;
    private RespConfigIconBean icon_resource;
    private RespConfigOtherResource other_resource;
    private RespConfigProtocolBean protocol_resource;
    private RespConfigVersionBean version_resource;
    private RespConfigNoticeResource notice_resource;

    public RespConfigAgeResource getAge_resource() {
        return age_resource;
    }

    public RespConfigResourceBean getConfig_resource() {
        return config_resource;
    }

    public RespConfigIconBean getIcon_resource() {
        return icon_resource;
    }

    public RespConfigNoticeResource getNotice_resource() {
        return notice_resource;
    }

    public RespConfigOtherResource getOther_resource() {
        return other_resource;
    }

    public RespConfigProtocolBean getProrocol_resource() {
        return protocol_resource;
    }

    public RespConfigVersionBean getVersion_resource() {
        return version_resource;
    }

    public void setAge_resource(RespConfigAgeResource age_resource) {
        this.age_resource = age_resource;
    }

    public void setConfig_resource(RespConfigResourceBean config_resource) {
        this.config_resource = config_resource;
    }

    public void setIcon_resource(RespConfigIconBean icon_resource) {
        this.icon_resource = icon_resource;
    }

    public void setNotice_resource(RespConfigNoticeResource notice_resource) {
        this.notice_resource = notice_resource;
    }

    public void setOther_resource(RespConfigOtherResource other_resource) {
        this.other_resource = other_resource;
    }

    public void setProrocol_resource(RespConfigProtocolBean protocol_resource) {
        this.protocol_resource = protocol_resource;
    }

    public void setVersion_resource(RespConfigVersionBean version_resource) {
        this.version_resource = version_resource;
    }
}
