/*
 * Game-mode callbacks, each with a result code and message; only login also passes a
 * QsAccountInfo, and logout and exit have callbacks here that box mode lacks.
 */
package com.zalneria.qssdk.wrapper;

import com.zalneria.qssdk.platform.bean.QsAccountInfo;

/**
 * The game's callbacks for game-mode init.
 */
public interface QsSdkListener {
    void onInitFinish(int code, String msg);

    void onLoginFinish(int code, QsAccountInfo accountInfo, String msg);

    void onLogoutFinish(int code, String msg);

    void onPayFinish(int code, String msg);

    void onGameExit(int code, String msg);
}
