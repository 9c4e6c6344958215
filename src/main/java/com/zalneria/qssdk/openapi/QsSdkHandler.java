/*
 * Serves as the single entry point that drives SDK start-up, login, payment and lifecycle
 * forwarding for a host game or a hosting box app. A game run goes init(Activity, QsSdkListener),
 * then the splash, then init(Activity), then an HTTP config fetch, then platform and ad-module
 * init. A box run skips the splash and config fetch and starts the platform directly with injected
 * credentials. Module results come back through onModuleListener, which branches on the function
 * type and reports to whichever caller listener is set. Whether qsSdkListener is null decides game
 * mode or box mode. attachBaseContext must run first because it creates the adapters every other
 * method uses.
 */
package com.zalneria.qssdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.constants.QSContant;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqActivation;
import com.zalneria.qssdk.http.request.ReqInitial;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespConfigAgeResource;
import com.zalneria.qssdk.http.response.bean.RespConfigBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.manager.config.QsBoxSDkConfig;
import com.zalneria.qssdk.openapi.adapter.ActivityLifeCycleAdapter;
import com.zalneria.qssdk.openapi.adapter.ApplicationLifeCycleAdapter;
import com.zalneria.qssdk.openapi.adapter.PlatformAdapter;
import com.zalneria.qssdk.page.splash.SplashView;
import com.zalneria.qssdk.page.stat.QSHearReport;
import com.zalneria.qssdk.page.utils.ZalneRiaUtils;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaAgeTipsIcon;
import com.zalneria.qssdk.page.view.dialog.QSAgreementFragment;
import com.zalneria.qssdk.page.view.dialog.QSNoticeFragment;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;
import com.zalneria.qssdk.platform.imp.PlatformTmp;
import com.zalneria.qssdk.utils.QSActivityLifecycleMonitor;
import com.zalneria.qssdk.utils.QsAdEventUtils;
import com.zalneria.qssdk.wrapper.IActivityLifeCycle;
import com.zalneria.qssdk.wrapper.IApplicationLifeCycle;
import com.zalneria.qssdk.wrapper.ICallFunBackListener;
import com.zalneria.qssdk.wrapper.OnModuleListener;
import com.zalneria.qssdk.wrapper.QsBoxInitListener;
import com.zalneria.qssdk.wrapper.QsSdkListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton; holds the caller listeners, the lifecycle and platform adapters, the
 * optional ad module and the on-screen helpers shared by the callbacks below.
 */
public class QsSdkHandler implements IApplicationLifeCycle, IActivityLifeCycle, PlatformTmp {

    /**
     * Set only by the game init; when it is non-null, module results take the game branch,
     * otherwise they go to qsBoxInitListener.
     */
    private QsSdkListener qsSdkListener;
    private QsBoxInitListener qsBoxInitListener;

    private ApplicationLifeCycleAdapter applicationLifeCycleAdapter;
    private ActivityLifeCycleAdapter activityLifeCycleAdapter;
    /**
     * Created in attachBaseContext; login, logout, pay and the other platform calls go straight to
     * it, so calling them earlier hits a null field.
     */
    private PlatformAdapter platformAdapter;

    private QSHearReport qsHearReport;//心跳
    private QSNoticeFragment qsNoticeFragment;//通知

    /**
     * Looked up in appOnCreate and may stay null, which is why every use is null-checked.
     */
    private QSBaseModule adModule;//广告模块

    private ZalneRiaAgeTipsIcon zalneRiaAgeTipsIcon;

    /**
     * Registered with ModuleManager by both init paths; getHttpConfig also routes config failures
     * here with FUN_INIT_TYPE, so one place handles both success and failure of init.
     */
    private OnModuleListener onModuleListener = new OnModuleListener() {
        @Override
        public void onModule(Class moduleClass, int funType, final RespDTO respDTO) {
            if (funType == QSFunType.FUN_INIT_TYPE) {
                if (qsSdkListener != null) {
                    // The first-open flag defaults to true, so a fresh install counts as not yet
                    // agreed until the agreement callback or a successful init stores false.
                    boolean isExistFirstAgreement = SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).getBoolean(QSContant.QS_FIRST_OPEN_AGREEMENT, true);
                    // The agreement dialog appears only when the flag is still true and the
                    // platform adapter's showAgreementAndAgeTip returns 0; any other result takes
                    // the direct path below.
                    if (isExistFirstAgreement && showAgreementAndAgeTip() == 0) {
                        //展示协议弹窗
                        QSAgreementFragment qsAgreementFragment = new QSAgreementFragment();
                        qsAgreementFragment.setAgreeCallBack(new QSAgreementFragment.AgreeCallBack() {
                            @Override
                            public void callBack() {
                                // The flag is stored as false on agreement whatever the init code,
                                // so the dialog is not shown again even when init failed.
                                SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).put(QSContant.QS_FIRST_OPEN_AGREEMENT, false);
                                // Device ID and info are set before sendActivation in this path,
                                // and the caller hears onInitFinish only after the user agrees.
                                if (respDTO.code == 0) {
                                    //初始化成功
                                    //设备信息
                                    ConfigHandler.getInstance().setDeviceID(ModuleManager.getInstance().getActivity());
                                    ConfigHandler.getInstance().setDeviceInfo(ModuleManager.getInstance().getActivity());

                                    //发送激活
                                    sendActivation(QSContant.QS_FIRST_OPEN_ACTIVE_FILENAME);

                                    showAgeTips();
                                }
                                qsSdkListener.onInitFinish(respDTO.code, respDTO.msg);
                            }
                        });
                        qsAgreementFragment.show(ModuleManager.getInstance().getActivity(), qsAgreementFragment, "qsAgreementFragment");
                    } else {
                        // In this path the flag is cleared only on code 0, so a failed init leaves
                        // the agreement pending for the next start.
                        if (respDTO.code == 0) {
                            //初始化成功
                            //发送激活，设备信息
                            sendActivation(QSContant.QS_FIRST_OPEN_ACTIVE_FILENAME);
                            ConfigHandler.getInstance().setDeviceID(ModuleManager.getInstance().getActivity());
                            ConfigHandler.getInstance().setDeviceInfo(ModuleManager.getInstance().getActivity());
                            SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).put(QSContant.QS_FIRST_OPEN_AGREEMENT, false);
                            showAgeTips();
                        }
                        qsSdkListener.onInitFinish(respDTO.code, respDTO.msg);
                    }

                } else {
                    // Box mode: only the age tip is shown on success; there is no agreement
                    // dialog, activation or device setup here, since box init already sent
                    // activation itself.
                    if (respDTO.code == 0) {
                        //盒子初始化成功
                        showAgeTips();
                    }
                    qsBoxInitListener.onInitFinish(respDTO.code, respDTO.msg);
                }

            } else if (funType == QSFunType.FUN_LOGIN_TYPE) {
                if (qsSdkListener != null) {
                    if (respDTO.code == 0) {
                        // The heartbeat reporter is created once and reused across logins until a
                        // logout clears it.
                        if (qsHearReport == null) {
                            qsHearReport = new QSHearReport();
                        }
                        //登录成功，展示通知
                        showNotice();
                        // On success respDTO.data is cast to QsAccountInfo, and its user_id feeds
                        // both the heartbeat and the login ad event.
                        QsAccountInfo qsAccountInfo = (QsAccountInfo) respDTO.data;

                        qsHearReport.start(qsAccountInfo.getUser_id());
                        //登录投放上报
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", qsAccountInfo.getUser_id());
                        map.put("event_id", "ad_account_login");
                        QsAdEventUtils.adEvent(map);

                        //展示悬浮按钮
                        ModuleManager.getInstance().getPlatformInstance().callFun(QSFunType.FUN_FLOAT_TYPE, null);

                    }
                    // The caller is notified on both success and failure; on failure data is
                    // passed through the same cast.
                    qsSdkListener.onLoginFinish(respDTO.code, (QsAccountInfo) respDTO.data, respDTO.msg);
                } else {
                    qsBoxInitListener.onLoginFinish(respDTO.code, (QsAccountInfo) respDTO.data, respDTO.msg);
                }
            } else if (funType == QSFunType.FUN_LOGOUT_TYPE) {
                //停止心跳上报
                if (qsHearReport != null) {
                    qsHearReport.onStop();
                    qsHearReport = null;
                }
                // Only the game listener hears logout and game-exit results; box mode gets no
                // callback for them.
                if (qsSdkListener != null) {
                    qsSdkListener.onLogoutFinish(respDTO.code, respDTO.msg);
                }

            } else if (funType == QSFunType.FUN_PAY_TYPE) {
                if (qsSdkListener != null) {
                    qsSdkListener.onPayFinish(respDTO.code, respDTO.msg);
                } else {
                    qsBoxInitListener.onPayFinish(respDTO.code, respDTO.msg);
                }


            } else if (funType == QSFunType.FUN_GAME_EXIT) {
                if (qsSdkListener != null) {
                    qsSdkListener.onGameExit(respDTO.code, respDTO.msg);
                }
            }
        }
    };

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QsSdkHandler mInstance = null;


    private QsSdkHandler() {

    }

    /**
     * Fetches server config before any platform init, so the platform and ad module see
     * ConfigHandler already filled.
     */
    private void getHttpConfig(final Activity activity) {
        ReqInitial reqInitial = new ReqInitial();
        // The version field is sent as the fixed string "1".
        reqInitial.version = "1";
        QsHttpManager.getInstance().sendPost(reqInitial, new HttpBackListener<RespDTO<RespConfigBean>>() {
            @Override
            public void onResult(RespDTO<RespConfigBean> respDTO) {
                // Any non-zero code is treated as failure and reported as FUN_INIT_TYPE with msg
                // replaced by "init fail", so the caller never sees the server message.
                if (respDTO.code == 0) {
                    //配置初始化到configHandler
                    ConfigHandler.getInstance().setInitialData(respDTO.data);
                    //配置加载完毕，进行平台初始化
                    platformAdapter.init(activity);
                    // The ad module is initialised only after the platform, and only if
                    // appOnCreate found one.
                    if (adModule != null) {
                        adModule.init(activity);
                    }

                } else {
                    //配置失败，回调失败
                    respDTO.msg = "init fail";
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE, respDTO);
                }

            }

            @Override
            public void onError(RespDTO error) {
                //配置失败，回调失败
                error.msg = "init fail";
                // Network errors are routed exactly like a bad code, so the caller gets a single
                // onInitFinish either way.
                ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE, error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Lazy creation; the lock is taken only while mInstance is still null, so later calls read the
     * field without it.
     */
    public static QsSdkHandler getInstance() {
        if (mInstance == null) {
            synchronized (QsSdkHandler.class) {
                if (mInstance == null) {
                    mInstance = new QsSdkHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must be called from the Application before appOnCreate and before any Activity callback,
     * since it creates all three adapters and registers the activity lifecycle monitor.
     */
    @Override
    public void attachBaseContext(Application application) {
        QS.Ext.init(application);
        // Debug mode for the framework is switched on unconditionally here.
        QS.Ext.setDebug(true);
        application.registerActivityLifecycleCallbacks(new QSActivityLifecycleMonitor());
        ModuleManager.getInstance().attachBaseContext(application);
        applicationLifeCycleAdapter = new ApplicationLifeCycleAdapter();
        applicationLifeCycleAdapter.attachBaseContext(application);
        platformAdapter = new PlatformAdapter();
        activityLifeCycleAdapter = new ActivityLifeCycleAdapter();
    }

    /**
     * The splash view calls back finish, and only then does init(Activity) start the config fetch,
     * so init waits on the splash.
     */
    private void openSplash(final Activity mActivity) {
        SplashView splash = new SplashView(mActivity);
        splash.setOnSplashListener(new SplashView.OnSplashFinishListener() {
            @Override
            public void finish() {
                LogUtils.i("splashfinsh");
                init(mActivity);
            }
        });
        splash.loadSplashLogo(mActivity);
    }

    @Override
    public void appOnCreate(Context appContext) {
        applicationLifeCycleAdapter.appOnCreate(appContext);

        adModule = ModuleManager.getInstance().getAdBaseModuleInstance();
        if (adModule != null) {
            adModule.appOnCreate(appContext);
        }
    }


    @Override
    public void appOnConfigurationChanged(Configuration config) {
        applicationLifeCycleAdapter.appOnConfigurationChanged(config);
    }

    @Override
    public void onTerminate() {
        applicationLifeCycleAdapter.onTerminate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityLifeCycleAdapter.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        activityLifeCycleAdapter.onConfigurationChanged(configuration);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        activityLifeCycleAdapter.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityLifeCycleAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityLifeCycleAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        activityLifeCycleAdapter.onRestart();
    }

    /**
     * Each of onStart through onDestroy forwards first to the activity adapter and then to the ad
     * module when there is one.
     */
    @Override
    public void onStart() {
        activityLifeCycleAdapter.onStart();
        if (adModule != null) {
            adModule.onStart();
        }
    }

    @Override
    public void onResume() {
        activityLifeCycleAdapter.onResume();
        if (adModule != null) {
            adModule.onResume();
        }
    }

    @Override
    public void onPause() {
        activityLifeCycleAdapter.onPause();
        if (adModule != null) {
            adModule.onPause();
        }
    }

    @Override
    public void onStop() {
        activityLifeCycleAdapter.onStop();
        if (adModule != null) {
            adModule.onStop();
        }
    }

    @Override
    public void onDestroy() {
        activityLifeCycleAdapter.onDestroy();
        if (adModule != null) {
            adModule.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        activityLifeCycleAdapter.onNewIntent(intent);
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        activityLifeCycleAdapter.dispatchTouchEvent(ev);
    }

    public PlatformAdapter getPlatformAdapter() {
        return platformAdapter;
    }


    /**
     * 游戏调用
     *
     * @param activity
     * @param qsSdkListener
     */

    public void init(Activity activity, QsSdkListener qsSdkListener) {
        if (qsSdkListener == null) {
            throw new NullPointerException("QsSdkListener is null");
        }
        if (activity == null) {
            throw new NullPointerException("activity is null, please check!");
        }
        //设置b核数据
        ConfigHandler.getInstance().setBcoreData(activity);

        // The listener and module listener must be in place before the splash ends, because init
        // results arrive through onModuleListener and select game mode by this field.
        this.qsSdkListener = qsSdkListener;
        ModuleManager.getInstance().setActivity(activity);
        ModuleManager.getInstance().setModuleListener(onModuleListener);

        //展示splash
        openSplash(activity);
    }

    /**
     * 盒子初始化
     *
     * @param qsBoxSDkConfig
     * @param qsBoxInitListener
     */
    public void init(QsBoxSDkConfig qsBoxSDkConfig, QsBoxInitListener qsBoxInitListener) {
        if (qsBoxInitListener == null) {
            throw new NullPointerException("QsBoxInitListener is null");
        }
        if (qsBoxSDkConfig == null) {
            throw new NullPointerException("QsBoxSDkConfig is null, please check!");
        }
        //初始化回调
        this.qsBoxInitListener = qsBoxInitListener;
        //初始化b核数据
        ConfigHandler.getInstance().setBcoreData(qsBoxSDkConfig.getmActivity());
        ConfigHandler.getInstance().getQsConfigParamsBean().setQsSdkPackageId(qsBoxSDkConfig.getQsSdkPackageId());
        ConfigHandler.getInstance().getQsConfigParamsBean().setQsSdkAppSecret(qsBoxSDkConfig.getQsSdkAppSecret());
        ConfigHandler.getInstance().getQsConfigParamsBean().setIsBox("1");
        ModuleManager.getInstance().setActivity(qsBoxSDkConfig.getmActivity());
        ModuleManager.getInstance().setModuleListener(onModuleListener);

        //模拟登录数据
        RespLoginBean respLoginBean = new RespLoginBean();
        respLoginBean.setToken(qsBoxSDkConfig.getQsSdkToken());
        respLoginBean.setUser_id(qsBoxSDkConfig.getQsSdkMainUserId());
        QSUserInfoUtils.saveUserInfo(respLoginBean);
        //启动激活上报
        sendActivation(qsBoxSDkConfig.getQsSdkPackageId());

        //平台初始化
        platformAdapter.init(qsBoxSDkConfig.getmActivity());
    }


    /**
     * Sends activation only while the flag in the named preferences file is true, which is the
     * default on first run. The ad_active event fires before the request, so a run whose request
     * fails will send it again next time.
     */
    private void sendActivation(final String filename) {
        boolean isExistFirstOpen = SPUtils.getInstance(filename).getBoolean(QSContant.QS_FIRST_OPEN_ACTIVE_KEY, true);
        if (isExistFirstOpen) {
            //投放激活上报
            Map<String, Object> map = new HashMap<>();
            map.put("event_id", "ad_active");
            QsAdEventUtils.adEvent(map);
            ReqActivation reqActivation = new ReqActivation();
            QsHttpManager.getInstance().sendPost(reqActivation, new HttpBackListener<RespDTO<String>>() {
                @Override
                public void onResult(RespDTO<String> respDTO) {
                    //此次激活成功
                    SPUtils.getInstance(filename).put(QSContant.QS_FIRST_OPEN_ACTIVE_KEY, false);
                }

                @Override
                public void onError(RespDTO error) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    @Override
    public void init(Activity activity) {
        getHttpConfig(activity);
    }

    @Override
    public void login() {
        platformAdapter.login();
    }

    @Override
    public void logout(int type) {
        platformAdapter.logout(type);
    }

    @Override
    public void pay(QsSdkOrderInfo info) {
        platformAdapter.pay(info);
    }


    @Override
    public void openUserCenter() {
        platformAdapter.openUserCenter();
    }

    @Override
    public void onExitGame() {
        platformAdapter.onExitGame();
    }

    @Override
    public void doReportRoleInfo(QsReportUserGameData qsReportUserGameData) {
        // Null role data is dropped here rather than passed to the platform adapter.
        if (qsReportUserGameData != null) {
            platformAdapter.doReportRoleInfo(qsReportUserGameData);
        }
    }

    @Override
    public int showAgreementAndAgeTip() {
        return platformAdapter.showAgreementAndAgeTip();
    }


    /**
     * Decides whether to show the notice after login from notice_status: 1 shows it at every
     * login, 2 limits it by a stored flag and day check, and any other value shows nothing. Any
     * exception in the config chain, such as a missing config, skips the notice without a
     * callback.
     */
    private void showNotice() {
        try {
            int noticeCode = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getNotice_resource().getNotice_status();
            if (noticeCode == 1) {
                //不限制
                if (qsNoticeFragment == null) {
                    // One fragment instance is kept and reused for every later show.
                    qsNoticeFragment = new QSNoticeFragment();
                }
                qsNoticeFragment.show(ModuleManager.getInstance().getActivity(), qsNoticeFragment, "qsNoticeFragment");
            } else if (noticeCode == 2) {
                // For status 2 the stored flag defaults to false, so the first login always shows
                // the notice and then stores true.
                boolean isShowed = SPUtils.getInstance(QSContant.QS_IS_OPEN_NOTICE).getBoolean(QSContant.QS_IS_OPEN_NOTICE, false);
                if (!isShowed) {
                    //没有显示过
                    if (qsNoticeFragment == null) {
                        qsNoticeFragment = new QSNoticeFragment();
                    }
                    qsNoticeFragment.show(ModuleManager.getInstance().getActivity(), qsNoticeFragment, "qsNoticeFragment");
                    ZalneRiaUtils.isCurrentDay();
                    SPUtils.getInstance(QSContant.QS_IS_OPEN_NOTICE).put(QSContant.QS_IS_OPEN_NOTICE, true);
                } else {
                    //判断是否当天
                    //不是当天才重新显示
                    if (!ZalneRiaUtils.isCurrentDay()) {
                        if (qsNoticeFragment == null) {
                            qsNoticeFragment = new QSNoticeFragment();
                        }
                        qsNoticeFragment.show(ModuleManager.getInstance().getActivity(), qsNoticeFragment, "qsNoticeFragment");
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the age tip icon from the config age_resource, and does nothing when that resource is
     * absent. The icon is built once with the activity, icon, URL and x/y position current at that
     * time, and later calls only re-show it if hidden. Exceptions are printed and swallowed.
     */
    public void showAgeTips() {
        try {
            RespConfigAgeResource age_resource = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getAge_resource();
            if (age_resource == null) {
                return;
            }
            if (zalneRiaAgeTipsIcon == null) {
                zalneRiaAgeTipsIcon = new ZalneRiaAgeTipsIcon(ModuleManager.getInstance().getActivity(), age_resource.getAge_icon(), age_resource.getAge_content_url()
                        , age_resource.getAge_icon_place_x(), age_resource.getAge_icon_place_y());
            }
            if (!zalneRiaAgeTipsIcon.isShowing()) {
                zalneRiaAgeTipsIcon.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing also drops the instance, so the next showAgeTips builds a new icon from the
     * current activity and config.
     */
    public void hideAgeTips() {
        if (zalneRiaAgeTipsIcon != null && zalneRiaAgeTipsIcon.isShowing()) {
            zalneRiaAgeTipsIcon.dismiss();
            zalneRiaAgeTipsIcon = null;
        }
    }

    /**
     * 调用模块接口
     */
    public void call(int type, int aciton, Map<String, Object> map, ICallFunBackListener listener) {
        // A null listener leaves the callback previously stored in ModuleManager in place rather
        // than clearing it.
        if (listener != null) {
            ModuleManager.getInstance().setCallFunBackListener(listener);
        }

        if (type == QSFunType.FUN_AD_TYPE) {
            // The call is dropped silently when no ad module was found in appOnCreate, or, in the
            // branch below, when there is no platform instance.
            if (adModule != null) {
                adModule.callFun(aciton, map);
            }
        } else {
            QSBaseModule qsBaseModule = ModuleManager.getInstance().getPlatformInstance();
            if (qsBaseModule != null) {
                qsBaseModule.callFun(aciton, map);
            }

        }

    }


}
