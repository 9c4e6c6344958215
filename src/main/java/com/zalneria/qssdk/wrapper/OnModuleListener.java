/*
 * Reports which module class answered, the function code it ran and the response it produced.
 */
package com.zalneria.qssdk.wrapper;

import com.zalneria.qssdk.http.response.RespDTO;

/**
 * Result of a module function (a QSFunType code) handed back to the SDK.
 */
public interface OnModuleListener {
    void onModule(Class moduleClass, int funType, RespDTO respDTO);
}
