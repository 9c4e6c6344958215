/*
 * Box-mode callbacks for init, login and pay, each with a result code and message; unlike
 * QsSdkListener, it has no logout or exit callback.
 */
package com.zalneria.qssdk.wrapper;

import com.zalneria.qssdk.platform.bean.QsAccountInfo;

/**
 * The box's callbacks for box-mode init.
 */
public interface QsBoxInitListener {
    void onInitFinish(int code, String msg);

    void onLoginFinish(int code, QsAccountInfo accountInfo, String msg);

    void onPayFinish(int code, String msg);
}
