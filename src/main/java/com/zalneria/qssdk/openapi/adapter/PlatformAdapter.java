/*
 * Implements PlatformTmp by passing init, login, logout, payment, exit, user-centre and agreement
 * calls straight to the platform instance from ModuleManager. Only role reporting adds logic:
 * doReportRoleInfo checks the report type, stores the accepted report in qsSdkRoleInfo, and then
 * forwards it. getRoleId and getServerId read that stored report, so they return an empty string
 * until a report has been stored by doReportRoleInfo or setQsSdkRoleInfo.
 */
package com.zalneria.qssdk.openapi.adapter;

import android.app.Activity;

import com.zalneria.qssdk.exception.CofigIllegalArgumentException;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;
import com.zalneria.qssdk.platform.bean.QsSdkRoleDataType;
import com.zalneria.qssdk.platform.imp.PlatformTmp;

public class PlatformAdapter implements PlatformTmp {
    /**
     * The last role report that was stored, or null if none has been stored yet; each new store
     * replaces it.
     */
    private QsReportUserGameData qsSdkRoleInfo;

    @Override
    public void init(Activity context) {
        ModuleManager.getInstance().getPlatformInstance().init(context);
    }

    @Override
    public void login() {
        ModuleManager.getInstance().getPlatformInstance().login();
    }

    @Override
    public void logout(int code) {
        ModuleManager.getInstance().getPlatformInstance().logout(code);
    }

    @Override
    public void pay(QsSdkOrderInfo qSdkOrderInfo) {
        ModuleManager.getInstance().getPlatformInstance().pay(qSdkOrderInfo);
    }

    @Override
    public void onExitGame() {
        ModuleManager.getInstance().getPlatformInstance().onExitGame();
    }

    @Override
    public void openUserCenter() {
        ModuleManager.getInstance().getPlatformInstance().openUserCenter();
    }

    /**
     * The platform instance's int result is returned as is; this adapter gives it no meaning.
     */
    @Override
    public int showAgreementAndAgeTip() {
        return ModuleManager.getInstance().getPlatformInstance().showAgreementAndAgeTip();
    }

    @Override
    public void doReportRoleInfo(QsReportUserGameData data) {
        // Only the type values of RoleLevelUp, RoleCreate and RoleLogin pass this check. Any other
        // type throws before anything is stored or forwarded, so the previously stored report
        // stays in place. A null data throws NullPointerException when type is read.
        if (data.type != QsSdkRoleDataType.RoleLevelUp.getType() && data.type != QsSdkRoleDataType.RoleCreate.getType() && data.type != QsSdkRoleDataType.RoleLogin.getType()) {
            throw new CofigIllegalArgumentException("report type parameter mismatch");
        } else {
            // The report is stored before it is forwarded, so if the platform call throws,
            // getRoleId and getServerId already reflect this report.
            setQsSdkRoleInfo(data);
            //调用底层方法给第三方sdk角色上报
            ModuleManager.getInstance().getPlatformInstance().doReportRoleInfo(data);
        }
    }

    public QsReportUserGameData getQsSdkRoleInfo() {
        return qsSdkRoleInfo;
    }

    public void setQsSdkRoleInfo(QsReportUserGameData roleInfo) {
        this.qsSdkRoleInfo = roleInfo;
    }

    public String getRoleId() {
        return qsSdkRoleInfo == null ? "" : qsSdkRoleInfo.getRole_id();
    }

    public String getServerId() {
        return qsSdkRoleInfo == null ? "" : qsSdkRoleInfo.getServer_id();
    }

}
