// Stand-in for a channel (store) platform module, loaded by name when QsSdkEnv is not 0: it
// reports init and exit as done, answers every platform function with code 0 and its own
// parameters, and has no login or payment of its own (those only log, as in QSBaseModule).
package com.zalneria.qssdk.platform;

import android.app.Activity;

import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.wrapper.ICallFunBackListener;

import java.util.Map;

public class QsChannelPlatformImp extends QSBaseModule {
    private void report(int funType) {
        RespDTO result = new RespDTO();
        result.msg = "success";
        ModuleManager.getInstance().getModuleListener().onModule(QsChannelPlatformImp.class, funType, result);
    }

    @Override
    public void init(Activity activity) {
        report(QSFunType.FUN_INIT_TYPE);
    }

    @Override
    public void onExitGame() {
        report(QSFunType.FUN_GAME_EXIT);
    }

    @Override
    public void callFun(int funID, Map<String, Object> data) {
        ICallFunBackListener listener = ModuleManager.getInstance().getCallFunBackListener();
        if (listener != null) listener.onCallFunFinish(0, "success", data);
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getModuleName() {
        return QsChannelPlatformImp.class.getName();
    }
}
