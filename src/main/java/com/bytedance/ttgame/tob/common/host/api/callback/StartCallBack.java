package com.bytedance.ttgame.tob.common.host.api.callback;

/**
 * Start shares the init path, so its callback is an init callback.
 */
public interface StartCallBack extends InitCallback {
}
