/*
 * Picks and holds the SDK's platform module and an optional ad module, and forwards application
 * lifecycle callbacks to the platform module. attachBaseContext has to run first. It loads the
 * asset config through ConfigHandler, uses its env value to choose which platform class to create
 * by name, and then tries to create the ad module. The other lifecycle methods use baseModule
 * directly, so they depend on that order. It also keeps the current Activity and two listener
 * references that other code sets and reads.
 */
package com.zalneria.qssdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zalneria.android.framework.common.util.ClassUtils;
import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.wrapper.IApplicationLifeCycle;
import com.zalneria.qssdk.wrapper.ICallFunBackListener;
import com.zalneria.qssdk.wrapper.OnModuleListener;

public class ModuleManager implements IApplicationLifeCycle {

    /**
     * volatile makes the double-checked locking in getInstance work: other threads see either null
     * or a fully constructed manager, never a partly built one.
     */
    private static volatile ModuleManager mInstance = null;

    public static ModuleManager getInstance() {
        if (mInstance == null) {
            synchronized (ModuleManager.class) {
                if (mInstance == null) {
                    mInstance = new ModuleManager();
                }
            }
        }
        return mInstance;
    }

    private QSBaseModule baseModule;
    private QSBaseModule adBaseModule;

    @Override
    public void attachBaseContext(Application mApplication) {
        // initConfigFile throws if the asset file is missing or can't be parsed, so that failure
        // happens here, before any module exists. An env of 0 selects QsPlatformImp; any other
        // value, such as 1 or -1, selects QsChannelPlatformImp.
        int qsSdkEnv = ConfigHandler.getInstance().initConfigFile(mApplication.getBaseContext()).getQsSdkEnv();
        if (qsSdkEnv == 0) {
            baseModule = (QSBaseModule) ClassUtils.createInstance("com.zalneria.qssdk.platform.QsPlatformImp");
        } else {
            baseModule = (QSBaseModule) ClassUtils.createInstance("com.zalneria.qssdk.platform.QsChannelPlatformImp");
        }
        // The platform module is required, so startup stops here if the class can't be created.
        if (baseModule==null){
            throw new NullPointerException("create platform fail");
        }
        baseModule.attachBaseContext(mApplication);


        // The ad module is optional. If creation returns null, attachBaseContext raises
        // NullPointerException, which is caught and adBaseModule stays null. If attach itself
        // throws, the module is still kept. Either way startup goes on.
        try{
            adBaseModule = (QSBaseModule) ClassUtils.createInstance("com.qs.module.ad.AdModule");
            adBaseModule.attachBaseContext(mApplication);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private ModuleManager(){
    }

    @Override
    public void appOnConfigurationChanged(Configuration newConfig) {
        // Calling this before attachBaseContext fails with NullPointerException, because
        // baseModule is still null; the same holds for appOnCreate and onTerminate.
        baseModule.appOnConfigurationChanged(newConfig);
    }

    @Override
    public void appOnCreate(Context context) {
        baseModule.appOnCreate(context);
    }

    @Override
    public void onTerminate() {
        baseModule.onTerminate();
    }

    private Activity mActivity;

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returns null until attachBaseContext has run; ConfigHandler.setBcoreData relies on this for
     * the version.
     */
    public QSBaseModule getPlatformInstance () {
        return baseModule;
    }

    public QSBaseModule getAdBaseModuleInstance () {
        return adBaseModule;
    }
    private ICallFunBackListener iCallFunBackListener;
    public void setCallFunBackListener(ICallFunBackListener iCallFunBackListener) {
        this.iCallFunBackListener = iCallFunBackListener;
    }

    public ICallFunBackListener getCallFunBackListener() {
        return iCallFunBackListener;
    }

    private OnModuleListener mModuleListener;

    public void setModuleListener(OnModuleListener mModuleListener) {
        this.mModuleListener = mModuleListener;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }
}
