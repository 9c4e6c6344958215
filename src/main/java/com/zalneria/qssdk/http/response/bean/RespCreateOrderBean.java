/*
 * Holds the result of creating an order: the payment order number, an int pay way and channel
 * extension data, each through a plain getter and setter.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespCreateOrderBean {

    private String channel_data;//通道支付扩展字段
    private String pay_order_number;//支付订单号
    /**
     * pay_way reads 0 when unset.
     */
    private int pay_way;//支付渠道

    public String getChannel_data() {
        return channel_data;
    }

    public String getPay_order_number() {
        return pay_order_number;
    }

    public int getPay_way() {
        return pay_way;
    }

    public void setChannel_data(String channel_data) {
        this.channel_data = channel_data;
    }

    public void setPay_order_number(String pay_order_number) {
        this.pay_order_number = pay_order_number;
    }

    public void setPay_way(int pay_way) {
        this.pay_way = pay_way;
    }
}
