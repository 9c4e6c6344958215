/*
 * Holds the age-related part of the configuration: a content url, an icon, and the icon's x and y
 * placement as floats, each with a getter and setter.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigAgeResource {
    private String age_content_url;
    private String age_icon;
    /**
     * The placement values are floats with no range enforced here, and they read 0.0 when unset.
     */
    private float age_icon_place_x;
    private float age_icon_place_y;

    public String getAge_content_url() {
        return age_content_url;
    }

    public String getAge_icon() {
        return age_icon;
    }

    public float getAge_icon_place_x() {
        return age_icon_place_x;
    }

    public float getAge_icon_place_y() {
        return age_icon_place_y;
    }

    public void setAge_content_url(String age_content_url) {
        this.age_content_url = age_content_url;
    }

    public void setAge_icon(String age_icon) {
        this.age_icon = age_icon;
    }

    public void setAge_icon_place_x(float age_icon_place_x) {
        this.age_icon_place_x = age_icon_place_x;
    }

    public void setAge_icon_place_y(float age_icon_place_y) {
        this.age_icon_place_y = age_icon_place_y;
    }
}
