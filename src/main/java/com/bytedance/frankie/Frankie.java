/*
 * Singleton front end for a patch manager, which it drives through init, local loads, remote loads
 * and rescue. init checks the config, binds the application, moves any cached listeners into the
 * manager, checks shared preferences and prepares the patch directory; only a full success sets
 * mInited, which every load path checks first. loadRemotePatch is throttled by a shared interval
 * and reschedules itself through a main-looper handler whose messages come back to handleMsg.
 * forceLoadRemote skips the throttle and reports its outcome to a listener. Sub-processes load
 * local patches only while the sub-process switch is on, after registering a content observer for
 * patch updates.
 */
package com.bytedance.frankie;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.frankie.emulator.EmulatorChecker;
import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;

import com.meituan.robust.PatchExecutor;

import jaldalix.android.support.annotation.NonNull;
import jaldalix.android.support.annotation.Nullable;
import jaldalix.common.host.NetworkUtils;
import jaldalix.common.host.PatchChangeObserver;
import jaldalix.common.host.PatchConfig;
import jaldalix.common.host.PatchFileUtils;
import jaldalix.common.host.PatchInfo;
import jaldalix.common.host.PatchManager;
import jaldalix.common.host.PatchMonitor;
import jaldalix.common.host.PatchMonitorManager;
import jaldalix.common.host.PatchRequester;
import jaldalix.common.host.RescueManager;
import jaldalix.common.host.WeakHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * Implements the handler's listener so delayed messages sent through mHandler are delivered to
 * handleMsg on the main thread.
 */
public class Frankie implements WeakHandler.MessageListener {

    private static final String TAG = "Frankie";

    public Application mContext;
    private IFrankieConfig mConfig;
    private PatchManager mPatchManager;
    /**
     * Set only as the last step of a successful init, and read without locking by the load, rescue
     * and query methods, hence volatile.
     */
    private volatile boolean mInited = false;
    private Set<SdkVersionMapProvider> mSdkVersionMapProviderSet = new CopyOnWriteArraySet<>();
    /**
     * Starts at 0, so the first throttled request always passes the interval check.
     */
    private volatile long mLastRequestTime;
    /**
     * Static and shared by every caller; setRequestInterval changes both the throttle window and
     * the reschedule delay in loadRemotePatch.
     */
    private static long sRequestInterval = Frankie.DEAFAULT_REQUEST_INTERVAL;


    /**
     * Read only by loadLocalPatch, so it must be switched before that call to take effect in a
     * sub-process.
     */
    private boolean mSubProcessSwitch = true;
    private static volatile Frankie sInstance;
    /**
     * Holds listeners added before init creates the manager; init moves them over and clears it.
     */
    private final List<FrankieListener> mListenerCache = new CopyOnWriteArrayList<>();
    public WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, that is two hours.
     */
    private final static long DEAFAULT_REQUEST_INTERVAL = 2 * 60 * 60 * 1000L;

    private EmulatorChecker mEmulatorChecker;

    private static final int MESSAGE_DELAY_EXECUTE_LOADPATCH = 100;

    private Frankie() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static Frankie getInstance() {
        if (sInstance == null) {
            synchronized (Frankie.class) {
                if (sInstance == null) {
                    sInstance = new Frankie();
                }
            }
        }
        return sInstance;
    }

    /**
     * Throws before any field is assigned, so a rejected config leaves the instance uninitialised
     * and init can be called again.
     */
    private void checkParameters(IFrankieConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("IFrankieConfig can not be null!");
        }
        if (config.getApplication() == null) {
            throw new IllegalArgumentException("IFrankieConfig.getApplication() can not be null!");
        }
    }

    /**
     * 初始化
     * <p>
     * 加锁保证初始化的线程安全性
     */
    public synchronized boolean init(@NonNull IFrankieConfig config, @Nullable FrankieListener frankieListener) {
        // A repeated call returns false early, and the frankieListener passed with it is never
        // registered.
        if (mInited) {
            Log.w(TAG, "Frankie init abort, already inited");
            return false;
        }
        checkParameters(config);
        mConfig = config;
        mContext = mConfig.getApplication();
        Log.d(TAG, "Frankie init, processName:" + ProcessUtils.getCurProcessName(mContext));
        // The manager is obtained before the shared-preferences check, so listeners are registered
        // and mPatchManager is set even if init later returns false.
        mPatchManager = PatchManager.getInstance(mContext);
        if (frankieListener != null) {
            mPatchManager.addFrankieListener(frankieListener);
        }
        if (mListenerCache.size() > 0) {
            for (FrankieListener listener : mListenerCache) {
                mPatchManager.addFrankieListener(listener);
            }
            mListenerCache.clear();
        }
 
        // Failing here leaves mInited false, so a later init call can retry the whole sequence.
        if (!PatchManager.isSharedPrefsAvailable(mContext)) {
            Log.e(TAG, "Frankie init abort, tryToGetSp failed");
            return false;
        }
 
        String patchDir = getDefaultPatchDir(mContext,mConfig.getPatchDirName());
        if (!mPatchManager.init(patchDir)) {
            Log.e(TAG, "Frankie init abort, PatchManager init failed");
            return false;
        }
        // Set last, so no load method runs against a half-prepared manager.
        mInited = true;
        return true;
    }

    public void setPatchMonitor(long initialDelay, PatchMonitor monitor) {
        // Independent of init; the monitor starts even before Frankie is initialised.
        PatchMonitorManager.start(initialDelay, monitor);
    }

    /**
     * 开启航班
     */
    public void loadRemotePatch() {
        // A scheduled re-run that lands here also ends the self-rescheduling chain, because no new
        // message is sent.
        if (!mInited || !mConfig.isMainProcess()) {
            Log.d(TAG, "loadRemotePatch abort, mInited:" + mInited);
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: the last request was at 1,000 and the interval is 7,200,000, so a call at
        // 5,000,000 aborts and a call at 7,201,001 proceeds.
        if ((currentTime - mLastRequestTime) > sRequestInterval) {
            Log.d(TAG, "loadRemotePatch start");
            // The timestamp is recorded before the network check, so a call made while offline
            // still uses up the current window.
            mLastRequestTime = currentTime;

            if (NetworkUtils.isNetworkAvailable(mContext)) {
              PatchManager.getInstance(mContext).fetchRemotePatch();
            }

            Message message = mHandler.obtainMessage(MESSAGE_DELAY_EXECUTE_LOADPATCH);
            // The extra 10,000 ms makes the delay 7,210,000 ms with the default interval, so when
            // handleMsg re-enters, the strict greater-than check is already met.
            mHandler.sendMessageDelayed(message, sRequestInterval + 10000L);
        } else {
            Log.e(TAG, "loadRemotePatch abort, time interval less than DEAFAULT_REQUEST_INTERVAL");
        }
    }

    /**
     * 强制开启航班
     */
    public void forceLoadRemote(final FrankieLoadListener listener) {
        // Precondition failures call the listener right away on the caller's thread, while fetch
        // and execute results are posted to the main thread.
        if (!mInited) {
            Log.e(TAG, "forceLoadRemote abort, not inited");
            if (listener != null) {
                listener.onLoadResult(false, "not inited");
            }
            return;
        }

        if (!mConfig.isMainProcess()) {
            Log.w(TAG, "forceLoadRemote abort, not in main process");
            if (listener != null) {
                listener.onLoadResult(false, "not in main process");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Log.e(TAG, "forceLoadRemote abort, network unavailable");
            if (listener != null) {
                listener.onLoadResult(false, "network unavailable");
            }
            return;
        }

        Log.d(TAG, "forceLoadRemote start");

        // --- 发起请求
        PatchRequester requestor = new PatchRequester(new PatchRequester.Callback() {

            @Override
            public void onFetchRemoteSuccess(List<PatchInfo> jarList) {
                // Fetched patches are executed at once, and the result is posted through mHandler
                // so the listener runs on the main looper.
                PatchManager.getInstance(mContext).executePatches(jarList, new PatchExecutor.PatchExecuteListener() {
                    @Override
                    public void onPatchExecute(boolean isSuccess) {
                        Log.d(TAG, "forceLoadRemote onPatchExecute:" + isSuccess);
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoadResult(isSuccess, isSuccess ? "success" : "load failed");
                                }
                            });
                        }
                    }
                });
            }

            // Intermediate messages from the requester are dropped, so the listener hears only
            // success, load failure or fetch failure.
            @Override
            public void onFetchRemoteMessage(String error) {
                // ignored
            }

            @Override
            public void onFetchRemoteFailed() {
                Log.d(TAG, "forceLoadRemote fail, onFetchRemoteFailed");
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadResult(false, "fetch failed");
                        }
                    });
                }
            }
        });
        // Nothing is sent until start is called on the requester.
        requestor.start();
    }

    public JSONArray getPatchInfos() {
        // Before init there is no manager, so an empty array is returned instead of null.
        if (mPatchManager != null) {
            return mPatchManager.getPatchInfos();
        }
        return new JSONArray();
    }

    /**
     * The set is copy-on-write, so adding a provider twice keeps one entry and iteration in
     * getSdkVersionMap is never disturbed by concurrent changes.
     */
    public void addSdkVersionMapProvider(SdkVersionMapProvider provider) {
        try {
            if (provider != null) {
                mSdkVersionMapProviderSet.add(provider);
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "addSdkVersionMapProvider", throwable);
        }
    }

    public void removeSdkVersionMapProvider(SdkVersionMapProvider provider) {
        try {
            if (provider != null) {
                mSdkVersionMapProviderSet.remove(provider);
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "removeSdkVersionMapProvider", throwable);
        }
    }

    public Map<String, String> getSdkVersionMap() {
        if (mSdkVersionMapProviderSet == null) {
            return null;
        }

        // Maps are merged in set order, so a later provider overwrites an earlier one on the same
        // key: A gives {"x":"1"}, B gives {"x":"2"}, and the result is {"x":"2"}.
        Map<String, String> sdkVersionMap = new HashMap<>();
        try {
            for (SdkVersionMapProvider provider : mSdkVersionMapProviderSet) {
                if (provider != null) {
                    try {
                        // A provider that throws is logged and skipped, and the others still
                        // contribute.
                        Map<String, String> versionMap = provider.getSdkVersionMap();
                        if (versionMap != null) {
                            sdkVersionMap.putAll(versionMap);
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "getSdkVersionMap", throwable);
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "getSdkVersionMap", throwable);
        }
        return sdkVersionMap;
    }

    /**
     * 禁用子进程
     */
    public void disableSubProcess() {
        this.mSubProcessSwitch = false;
        Log.d(TAG, "disableSubProcess:" + this.mSubProcessSwitch);
    }

    /**
     * 开启子进程，否则将不会加载补丁
     */
    public void enableSubProcess() {
        this.mSubProcessSwitch = true;
        Log.d(TAG, "enableSubProcess:" + this.mSubProcessSwitch);
    }

    /**
     * Synchronized with init, so it cannot run while init is midway through.
     */
    public synchronized void loadLocalPatch() {
        if (!mInited) {
            Log.e(TAG, "loadLocalPatch, not inited");
            return;
        }
        if (null == mConfig) {
            Log.e(TAG, "loadLocalPatch, mConfig is null");
            return;
        }
        if (null == mPatchManager) {
            Log.e(TAG, "loadLocalPatch, mPatchManager is null");
            return;
        }
        Log.d(TAG, "loadLocalPatch");
        // The main process loads directly; a sub-process loads only while the switch is on, and
        // registers its update observer first.
        if (mConfig.isMainProcess()) {
            mPatchManager.loadLocalPatch();
        } else if (mSubProcessSwitch) {
            registerObserverForSubProcess(mContext);
            mPatchManager.loadLocalPatch();
        }
    }

    /**
     * [子进程]需要在子进程注册一下content observer，用于接受patch更新的通知，以便重新加载补丁
     *
     * @see #disableSubProcess
     */
    private void registerObserverForSubProcess(Context context) {
        try {
            if (!mConfig.isMainProcess()) {
                final Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
                context.getContentResolver().registerContentObserver(uri, true, new PatchChangeObserver(null));
            }
        } catch (Throwable e) {
            Log.e(TAG, "registerObserverForSubProcess failed, current process name: " + ProcessUtils.getCurProcessName(context));
        }
    }

 
 
    public static String getDefaultPatchDir(Application mContext) {
        // Overload without a directory name, using the patch manager's default directory.
        return PatchFileUtils.getPatchSdkDir(mContext);
    }
 

    public static String getDefaultPatchDir(Application application, String patchDirName) {
        return PatchFileUtils.getPatchDir(application, patchDirName);
    }

    public Application getApplication() {
        return mContext;
    }

    public EmulatorChecker getEmulatorChecker() {
        return mEmulatorChecker;
    }

    public IFrankieConfig getFrankieConfig() {
        return mConfig;
    }

    public PatchManager getPatchManager() {
        return mPatchManager;
    }

    /**
     * 判断是否初始化完成
     *
     * @return：true 已完成初始化
     */
    public boolean isInited() {
        return mInited;
    }

    public static String getAppVersionName(Context mContext) {
        // Returns the empty string when the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return versionName;
    }

    public void addFrankieListener(FrankieListener listener) {
        // Before init the listener is cached and handed to the manager during init.
        if (mPatchManager != null) {
            mPatchManager.addFrankieListener(listener);
        } else {
            mListenerCache.add(listener);
        }
    }

    public void removeFrankieListener(FrankieListener listener) {
        // Removes from both the manager and the cache, so it is gone whichever state it was added
        // in.
        if (mPatchManager != null) {
            mPatchManager.removeFrankieListener(listener);
        }
        mListenerCache.remove(listener);
    }

    /**
     * 需要时执行救援
     */
    public void rescueIfNeed() {
        if (!mInited) {
            return;
        }

        try {
            // prepare must run before rescueIfNeed; any exception from either is logged and
            // swallowed.
            RescueManager.getInstance(mContext).prepare();
            RescueManager.getInstance(mContext).rescueIfNeed();
        } catch (Throwable throwable) {
            Log.e(TAG, "rescueIfNeed", throwable);
        }
    }

    public boolean isHotFixReady() {
        if (null != mPatchManager) {
            return mPatchManager.isHotFixReady();
        }
        // Reports ready when no manager exists, that is before init has run.
        return true;
    }

    public void setEmulatorChecker(EmulatorChecker mEmulatorChecker) {
        this.mEmulatorChecker = mEmulatorChecker;
    }

    public void setConfigUrl(String url) {
        // Writes a static field, so the URL applies to every patch config user in the process.
        PatchConfig.configUrl = url;
    }

    public void setRequestInterval(long interval) {
        Frankie.sRequestInterval = interval;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Only the delayed reload message is handled; it re-enters loadRemotePatch, which
            // re-checks init, process and interval.
            case MESSAGE_DELAY_EXECUTE_LOADPATCH:
                loadRemotePatch();
                break;
            default:
                break;
        }
    }
}
