package com.zalneria.qssdk.http.response.bean;

/**
 * The config's other_resource block; nothing in it is read.
 */
public class RespConfigOtherResource {
}
