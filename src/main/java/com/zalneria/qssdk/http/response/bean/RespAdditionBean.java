package com.zalneria.qssdk.http.response.bean;

/**
 * Heartbeat reply; nothing in it is read.
 */
public class RespAdditionBean {
}
