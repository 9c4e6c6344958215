/*
 * Holds icon configuration: an icon and a logo as strings and the icon's x and y placement as
 * floats, each behind a plain getter and setter.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigIconBean {

    private String icon;
    /**
     * The placement floats read 0.0 when unset.
     */
    private float icon_place_x;
    private float icon_place_y;
    private String logo;

    public String getIcon() {
        return icon;
    }

    public float getIcon_place_x() {
        return icon_place_x;
    }

    public float getIcon_place_y() {
        return icon_place_y;
    }

    public String getLogo() {
        return logo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_place_x(float icon_place_x) {
        this.icon_place_x = icon_place_x;
    }

    public void setIcon_place_y(float icon_place_y) {
        this.icon_place_y = icon_place_y;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
