/*
 * Receives a result code, a message and an untyped map for one module call.
 */
package com.zalneria.qssdk.wrapper;

import java.util.Map;

/**
 * Answer of a module function called through QsSdk.call.
 */
public interface ICallFunBackListener {
    void onCallFunFinish(int code, String msg, Map info);
}
