/*
 * Application entry that delays GBCommonSDK.onCreate until the privacy agreement is accepted. It
 * runs that call only in the main process and only when AppActivity.SDK_INCLUDE is QY_AND_QGF.
 * onCreate tries it at startup, and the static ensureJaldaLixApplicationInitialized can be called
 * again later; once it has succeeded, it returns true at once.
 */
package com.cocos.game;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.zalneria.qssdk.base.QsSdkApplication;

import java.util.List;

/**
 * 应用入口类：处理 JALDALIX Application 初始化（延迟到隐私协议确认后）
 */
public class MyApplication extends QsSdkApplication {
    private static final String TAG = "MyApplication";

    /**
     * Set only after GBCommonSDK.onCreate returns normally, so a failed or refused attempt leaves
     * the next call free to retry.
     */
    private static boolean jaldaLixApplicationInitialized = false;

    /**
     * Synchronized on the class, so two concurrent callers cannot both run GBCommonSDK.onCreate.
     */
    public static synchronized boolean ensureJaldaLixApplicationInitialized(Context context) {
        if (jaldaLixApplicationInitialized) {
            return true;
        }
        if (context == null
                || AppActivity.SDK_INCLUDE != SdkInclude.QY_AND_QGF
                || !PrivacyAgreementManager.isAccepted(context)
                || !isMainProcess(context)) {
            return false;
        }
        try {
            GBCommonSDK.onCreate(context.getApplicationContext());
            jaldaLixApplicationInitialized = true;
            Log.d(TAG, "GBCommonSDK.onCreate() 在隐私协议确认后调用成功");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "GBCommonSDK.onCreate() 调用失败: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Before API 28, finds the process name by matching this pid in the running-process list; if
     * no entry matches, the name stays null and the result is false.
     */
    private static boolean isMainProcess(Context context) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
                if (procs != null) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo p : procs) {
                        if (p.pid == pid) {
                            processName = p.processName;
                            break;
                        }
                    }
                }
            }
        }
        // By default, the main process name equals the package name.
        return context.getPackageName().equals(processName);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 若已同意隐私协议且在主进程，则初始化 JALDALIX
        if (PrivacyAgreementManager.isAccepted(this) && isMainProcess(this)) {
            ensureJaldaLixApplicationInitialized(this);
        } else {
            Log.d(TAG, "跳过 JALDALIX Application 初始化：隐私协议未确认或当前为隐私进程");
        }
    }
}
