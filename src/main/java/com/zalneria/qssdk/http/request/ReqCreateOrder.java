/*
 * Describes the request that creates a payment order. The HttpRequest annotation names the host
 * key, the path order/createOrder and BaseParamsBuilder as the builder. The class extends
 * RequestParams, so it can be passed wherever request parameters are accepted. Its fields hold
 * order, product, role, server and user data; each field is public and also has a getter and
 * setter pair.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * The host value is a key, not an address; the annotation pairs it with the path and the builder
 * class for the framework to use.
 */
@HttpRequest(
        host = "qs_url_pay",
        path = "order/createOrder",
        builder = BaseParamsBuilder.class
)
public class ReqCreateOrder extends RequestParams {

    /**
     * The fields are public, so callers may set them directly and bypass the setters, which add no
     * checks anyway.
     */
    public String body;
    public int is_box;
    /**
     * price is a float, so it carries about seven significant decimal digits, and values such as
     * 0.1 are stored only approximately.
     */
    public float price;
    public String product_id;
    public String props_name;
    public String role_id;
    public String role_name;
    public String server_id;
    public String server_name;
    public String user_id;
    public String cp_order_number;
    public String channel_extra;
    public String extra;

    public String getBody() {
        return body;
    }

    public String getChannel_extra() {
        return channel_extra;
    }

    public String getCp_order_number() {
        return cp_order_number;
    }

    public String getExtra() {
        return extra;
    }

    public int getIs_box() {
        return is_box;
    }

    public float getPrice() {
        return price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProps_name() {
        return props_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChannel_extra(String channel_extra) {
        this.channel_extra = channel_extra;
    }

    public void setCp_order_number(String cp_order_number) {
        this.cp_order_number = cp_order_number;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIs_box(int is_box) {
        this.is_box = is_box;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProps_name(String props_name) {
        this.props_name = props_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
