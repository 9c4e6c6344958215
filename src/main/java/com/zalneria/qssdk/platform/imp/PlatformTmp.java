/*
 * Contract each platform module implements: init takes the game's Activity, pay and role reporting
 * take the order and role beans, and only the agreement check returns a value.
 */
package com.zalneria.qssdk.platform.imp;

import android.app.Activity;

import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;

/**
 * What a platform module does for the game.
 */
public interface PlatformTmp {
    void init(Activity activity);

    void login();

    void logout(int type);

    void pay(QsSdkOrderInfo orderInfo);

    void onExitGame();

    void openUserCenter();

    /** 0 when the SDK is to show its own first-open agreement. */
    int showAgreementAndAgeTip();

    void doReportRoleInfo(QsReportUserGameData data);
}
