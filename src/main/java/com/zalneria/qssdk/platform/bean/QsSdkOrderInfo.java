/*
 * Holds one order as plain mutable fields that the caller fills through setters before handing the
 * object on. No setter checks or converts its input, so nulls and any price pass through
 * unchanged. Implementing Serializable lets the whole object be written with Java serialization,
 * for example as an Intent extra.
 */
package com.zalneria.qssdk.platform.bean;

import java.io.Serializable;

/**
 * The game's order, sent as a ReqCreateOrder.
 */
public class QsSdkOrderInfo implements Serializable {
    /**
     * Every String field starts as null and stays null until its setter runs, so a reader must
     * allow for any of them being unset.
     */
    private String cp_order_number;
    private String product_id;
    private String props_name;
    private String body;
    private String extra;
    private String user_id;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    /**
     * Held as a float, so decimal prices are only approximate (0.1f is not exactly 0.1); it is 0
     * until setPrice runs.
     */
    private float price;

    public String getCp_order_number() {
        return cp_order_number;
    }

    public void setCp_order_number(String cp_order_number) {
        this.cp_order_number = cp_order_number;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProps_name() {
        return props_name;
    }

    public void setProps_name(String props_name) {
        this.props_name = props_name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
