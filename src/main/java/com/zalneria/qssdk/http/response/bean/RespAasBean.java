package com.zalneria.qssdk.http.response.bean;

/**
 * Real-name check reply; nothing in it is read.
 */
public class RespAasBean {
}
