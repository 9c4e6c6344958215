/*
 * Holds the process-wide core state of the host SDK in one eagerly created singleton: identifiers,
 * parsed configuration, component names, environment flags, union mode and plugin versions. Most
 * identifiers are kept both in a field and in the CachedDataUtils store, and readers try the field
 * first and the store second. Events flow through sendLog, which prefixes the name, merges shared
 * external params and passes the result to the AppLogDelegate fetched in init. Until
 * onAppLogPrepared is called, sendLogWithCache stores events instead of sending them, and
 * onAppLogPrepared replays them later on the disk IO executor. init must run before logging,
 * component lookups and union mode give real results.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ComponentDetailInfo;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.bytedance.ttgame.tob.common.host.framework.util.UUIDUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.NonNull;
import jaldalix.android.support.annotation.Nullable;
import jaldalix.common.host.ApmInsightHelper;
import jaldalix.common.host.BuildConfig;
import jaldalix.common.host.ComponentsInfo;
import jaldalix.common.host.ExternalEnvData;
import jaldalix.common.host.EarlySettingsFetcher;
import jaldalix.common.host.SessionValueObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CommonCoreData {

    /**
     * Shared by the guarded methods: each passes this to PatchProxy.proxy, and when that call
     * returns non-null the method returns that result, or just returns, without running its own
     * body. The anonymous Runnables below declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String REPO_NAME_CACHED_PLUGIN_VERSION = "repo_name_cached_plugin_version";
    private static final String CACHED_KEY_USER_UNIQUE_ID_LAST = "cached_user_unique_id_last";
    private static final String KEY_IS_AGREE_PRIVACY_PROTECTION = "is_agree_privacy_protection";
    private static final String KEY_INSTALL_RANDOM_ID = "install_random_id";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String REPO_NAME_CACHED_APPLOG_DATA = "cached_applog_data";
    private static final String FIRST_UNION_MODE = "first_union_mode";
    private static final String TAG = "CommonCoreData";
    /**
     * Created when the class loads and handed out by getInstance, so every caller shares one set
     * of fields.
     */
    private static CommonCoreData sInstance = new CommonCoreData();
    /**
     * -1 means not loaded yet; getInstallRandomId replaces it with the stored or newly generated
     * value on first use.
     */
    private long mInstallRandomId;
    private Context appContext;
    /**
     * Version name and version code of this build, fixed in the constructor.
     */
    private final Pair<String, Integer> hostVersion;
    private CommonConfig mConfig;
    /**
     * In-memory plugin versions; setPluginVersion replaces the contents and getAllPluginVersion
     * falls back to the store while it is empty.
     */
    private final Map<String, Integer> allPluginVersion;
    private Activity mGameActivity;
    private AppLogDelegate appLogDelegate;
    private String mUserId;
    private String mSessionValue;
    private boolean needInitOnPrivacyAgreed;
    private int mUnionMode; // 联运类型
    /**
     * Extra fields merged into every event by sendLog; each read and write locks on this map.
     */
    private final HashMap<String, Object> mExternalParams;
    private boolean isAppLogPrepared;
    /**
     * Numbers cached events so that keys built in the same millisecond for the same event name
     * stay distinct.
     */
    public AtomicInteger counter;
    private final HashMap<String, String> mDebugInfoParams;
    /**
     * Null means never set, which makes getEnv fall back to the cached environment; false skips
     * that fallback.
     */
    private Boolean runningCloud;
    private boolean cloudTest;
    private final boolean isPluginSdk;
    private ComponentsInfo componentsInfo;
    private String mComponents;
    private String mUserUniqueIdLast;
    /**
     * A fresh UUID per singleton, so it changes only when the class is loaded again.
     */
    private final String launchId;
    private InitConfig initConfig;
    private InitSwitchData initSwitchData;
    private DygameLogExtra logExtra;
    private String mDeviceId;
    private String mInstallId;

    /**
     * Writes each entry to the plugin-version store on the disk IO executor. An entry with a null
     * key or value is skipped. Existing keys are overwritten but never removed, so names from
     * earlier calls stay in the store.
     */
    private void cachedAllPluginVersion(
            final Map<String, Integer> pluginVersions) {

        if (PatchProxy.proxy(new Object[]{pluginVersions}, this, changeQuickRedirect, false, "dae3c101e2140f1a4660254f4ca1b634") != null) {
            return;
        }

        // A null or empty map queues no task at all.
        if (pluginVersions != null && !pluginVersions.isEmpty()) {
            AppExecutors.getInstance()
                    .diskIO()
                    .execute(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0f643756d46f2ceaaf3004a158d065a6") != null) {
                                return;
                            }

                            for (Map.Entry entry : pluginVersions.entrySet()) {
                                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                                    CachedDataUtils.putInt("repo_name_cached_plugin_version", (String) entry.getKey(), (Integer) entry.getValue());
                                }
                            }

                        }
                    });
        }

    }

    /**
     * Rebuilds the version map from the plugin-version store. Entries that are null, have a null
     * key or value, or hold a non-Integer value are skipped. A missing or empty store gives an
     * empty map, never null.
     */
    private Map<String, Integer> getAllPluginVersionFromCached() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2a145bb28bba98bbd361f4601c576270");
        if (result != null) {
            return (Map) result.result;
        } else {
            Map<String, Integer> versionMap = new HashMap();
            Map<String, Object> map = CachedDataUtils.getAll("repo_name_cached_plugin_version");
            if (map != null && !map.isEmpty()) {
                Iterator iterator = map.entrySet().iterator();

                while (true) {
                    Map.Entry entry;
                    do {
                        do {
                            do {
                                do {
                                    // The nested loops keep pulling entries until one passes every
                                    // check, and they return the map as soon as the iterator runs
                                    // out.
                                    if (!iterator.hasNext()) {
                                        return versionMap;
                                    }

                                    entry = (Map.Entry) iterator.next();
                                } while (entry == null);
                            } while (entry.getKey() == null);
                        } while (entry.getValue() == null);
                    } while (!(entry.getValue() instanceof Integer));

                    versionMap.put((String) entry.getKey(), (Integer) entry.getValue());
                }
            } else {
                return versionMap;
            }
        }
    }

    /**
     * Maps an osdk type string to a union mode: "Android_Merge" and "Android_GameId" give 1,
     * "Android_Official" 2, "Omnichannel_DataLink" 11, "Omnichannel_ActivityLink" 12. Anything
     * else, including null, gives 100.
     */
    private int getUnionModeByOsdkType(String osdkType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{osdkType}, this, changeQuickRedirect, false, "b9e090eea897932f4a94032890560aca");
        if (result != null) {
            return (Integer) result.result;
        }

        if (!"Android_Merge".equals(osdkType) && !"Android_GameId".equals(osdkType)) {
            if ("Android_Official".equals(osdkType)) {
                return 2;
            } else if ("Omnichannel_DataLink".equals(osdkType)) {
                return 11;
            } else {
                return "Omnichannel_ActivityLink".equals(osdkType) ? 12 : 100;
            }
        } else {
            return 1;
        }
    }

    /**
     * Needs mConfig, so it runs at the end of init. Example: config unionMode 100 with osdkType
     * "Android_Official" resolves to 2, and 2 is then stored, kept in mUnionMode and added as the
     * "union_mode" event param.
     */
    private void initUnionMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8ea40ef40e6283f9f492f58c99591448") != null) {
            return;
        }

        // -1 when nothing is stored; otherwise the value saved by the previous run of this method,
        // because the write below replaces it every time.
        int firstUnionMode = CachedDataUtils.getInt(FIRST_UNION_MODE, -1);
        if (firstUnionMode == 0 && mConfig.unionMode == 1) {
            // 缓存的联运模式为0且当前为1时，重置隐私协议同意状态
            setPrivacyAgreed(false);
        }

        // 100 is treated as "decide from the osdk type", which may itself give 100 again when the
        // type is not recognised.
        int unionMode = mConfig.unionMode;
        if (unionMode == 100) {
            unionMode = getUnionModeByOsdkType(mConfig.osdkType);
        }
        CachedDataUtils.putInt(FIRST_UNION_MODE, unionMode);
        this.mUnionMode = unionMode;

        addEventExternalParam("union_mode", this.mUnionMode);
    }

    /**
     * Ignores an empty key or a null value. Unlike the external params, this map is updated
     * without a lock.
     */
    public void addDebugInfoParam(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "10fba6a364290ac1ef752f786139a22a") != null) {
            return;
        }

        if (!TextUtils.isEmpty(key) && value != null) {
            this.mDebugInfoParams.put(key, value);
        }

    }

    /**
     * Null values and empty keys are dropped; a repeated key replaces the earlier value.
     */
    public void addEventExternalParam(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "4cc798d3a6e3f0c2a1e39091b141fe11") != null) {
            return;
        }

        if (!TextUtils.isEmpty(key) && value != null) {
            synchronized (mExternalParams) {
                this.mExternalParams.put(key, value);
            }
        }

    }

    /**
     * Copies every entry, so later keys win over existing ones; a null map does nothing.
     */
    public void addEventExternalParams(HashMap<String, Object> params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, "bb99e716031e09661046c76260a48795") != null) {
            return;
        }

        if (params != null) {
            synchronized (mExternalParams) {
                this.mExternalParams.putAll(params);
            }
        }

    }

    /**
     * Returns the live in-memory map when it has entries; otherwise it returns a new map rebuilt
     * from the store, which may be empty.
     */
    public Map<String, Integer> getAllPluginVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6447f97355047a8adbf17a9c246edc50");
        if (result != null) {
            return (Map) result.result;
        } else {
            return this.allPluginVersion != null && !this.allPluginVersion.isEmpty() ? this.allPluginVersion : getAllPluginVersionFromCached();
        }
    }

    public Context getAppContext() {
        return this.appContext;
    }

    /**
     * Joins the non-common component names with "_", for example ["pay", "share"] gives
     * "pay_share", and keeps the result in mComponents for later calls.
     */
    public String getComponents() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d3939010f1de075fdde659aaf3ec9dd9");
        if (result != null) {
            return (String) result.result;
        }

        // A memoised empty string counts as unset, so an empty component list is rebuilt on every
        // call.
        if (!TextUtils.isEmpty(mComponents)) {
            return mComponents;
        }

        String ret = "";

        try {
            // Before init componentsInfo is null. The exception is caught, "" is returned and
            // nothing is memoised.
            List<String> components = this.componentsInfo.getNonCommonNames();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < components.size(); i++) {
                if (i > 0) {
                    builder.append("_");
                }
                builder.append(components.get(i));
            }
            ret = builder.toString();

            mComponents = ret;
        } catch (Exception e) {
            ALogger.w(TAG, "getComponents failed: ", e);
        }

        ALogger.i(TAG, "[osdk_init]getComponents: " + ret);

        return ret;
    }

    @NonNull
    public List<ComponentDetailInfo> getComponentsDetailInfo() {

        // Returns the shared list held by componentsInfo itself, or a new empty list when init has
        // not run.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f162b1fc6b1a7ccd0024d40098d0e206");
        if (result != null) {
            return (List) result.result;
        } else {
            ComponentsInfo info = componentsInfo;
            if (info == null) {
                ALogger.e(TAG, "CommonCoreData need init!!!");
                return new ArrayList<>();
            }
            return info.componentDetails;
        }
    }

    @NonNull
    public List<String> getComponentsList() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8977a513808a40de96ce45ab0f79c569");
        if (result != null) {
            return (List) result.result;
        } else {
            // Same fallback as getComponentsDetailInfo: an empty list and an error log when init
            // has not run.
            ComponentsInfo info = componentsInfo;
            if (info == null) {
                ALogger.e(TAG, "CommonCoreData need init!!!");
                return new ArrayList<>();
            }
            return info.getNonCommonNames();
        }
    }

    public CommonConfig getConfig() {
        return this.mConfig;
    }

    public HashMap<String, String> getDebugInfoParams() {
        return this.mDebugInfoParams;
    }

    /**
     * The field set by setDeviceId wins; otherwise the stored value is read, and "" is returned
     * when nothing was ever stored.
     */
    public String getDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a1ef5577a3604306a11100ef88d63476");
        if (result != null) {
            return (String) result.result;
        } else if (StringUtil.isNotNullOrEmpty(this.mDeviceId)) {
            return this.mDeviceId;
        } else {
            return CachedDataUtils.getString("device_id", "");
        }
    }

    /**
     * Decides the running environment in priority order. runningCloud true gives "cloud_game".
     * runningCloud null with a cached env of "cloud_game" also gives "cloud_game". Failing both, a
     * cloud game info in the init config gives "cloud_game_3rd", and otherwise the result is
     * "osdk".
     */
    public String getEnv() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0fe90a89708e22d36a2670ddb328fbd0");
        if (result != null) {
            return (String) result.result;
        } else {
            // 优先使用当前设置的标志位，未设置时使用缓存的环境
            Boolean isCloudGame = this.runningCloud;
            // An explicit false skips the cached environment and goes straight to the init config
            // check.
            if (isCloudGame != null) {
                if (isCloudGame) {
                    return "cloud_game";
                }
            } else {
                String cacheEnv = ExternalEnvData.getCachedEnv();
                if (!TextUtils.isEmpty(cacheEnv) && "cloud_game".equals(cacheEnv)) {
                    return "cloud_game";
                }
            }

            // The field is copied to a local first, so the null check and the getter use the same
            // reference.
            InitConfig initConfig = this.initConfig;
            if (initConfig != null && initConfig.getCloudGameInfo() != null) {
                return "cloud_game_3rd";
            }

            return "osdk";
        }
    }

    public Activity getGameActivity() {
        return this.mGameActivity;
    }

    public Pair<String, Integer> getHostVersion() {
        return this.hostVersion;
    }

    @Nullable
    public InitConfig getInitConfig() {
        return this.initConfig;
    }

    /**
     * Reads memory first and then the store, returning "" when neither holds a value, the same as
     * getDeviceId.
     */
    public String getInstallId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "08d4c50f2bd188d6f81c4be39c3c82e0");
        if (result != null) {
            return (String) result.result;
        } else if (StringUtil.isNotNullOrEmpty(this.mInstallId)) {
            return this.mInstallId;
        } else {
            return CachedDataUtils.getString("install_id", "");
        }
    }

    @Nullable
    public InitSwitchData getInitSwitchData() {
        return this.initSwitchData;
    }

    /**
     * Loaded lazily: memory, then the store, then a new random value that is saved, so the id
     * stays the same across launches once written.
     */
    public long getInstallRandomId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8f92598153472de6b1baf7f8ef9bf531");
        if (result != null) {
            return (Long) result.result;
        } else if (this.mInstallRandomId != -1L) {
            return this.mInstallRandomId;
        } else {
            this.mInstallRandomId = CachedDataUtils.getLong("install_random_id", -1L);
            if (this.mInstallRandomId == -1L) {
                // Math.abs keeps the generated id non-negative for the usual random values.
                this.mInstallRandomId = Math.abs(new Random().nextLong());
                CachedDataUtils.putLong("install_random_id", this.mInstallRandomId);
            }

            return this.mInstallRandomId;
        }
    }

    /**
     * Turns getEnv into a number: "cloud_game" gives 1, "cloud_game_3rd" gives 2, and "osdk" gives
     * 0.
     */
    public int getIsCloudGameValue() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "92ddded738e1275bd644c7176d1970a7");
        if (result != null) {
            return (Integer) result.result;
        } else {
            String env = getEnv();
            return env.equals("cloud_game") ? 1 : (env.equals("cloud_game_3rd") ? 2 : 0);
        }
    }

    @NonNull
    public String getLaunchId() {
        return this.launchId;
    }

    @Nullable
    public DygameLogExtra getLogExtra() {
        return logExtra;
    }

    /**
     * Comes from the IPluginContext service through ServiceManager, not from the allPluginVersion
     * map.
     */
    public Pair<String, Integer> getPluginVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "52297a765f18a5cfc4039a4313a95bd4");
        if (result != null) {
            return (Pair) result.result;
        } else {
            return ServiceManager.getService(IPluginContext.class).getChannelVersion();
        }
    }

    public String getSessionValue() {
        return this.mSessionValue;
    }

    /**
     * Returns whatever EarlySettingsFetcher currently holds; this class never writes it.
     */
    public String getSettingsResponse() {
        return EarlySettingsFetcher.settingsJson;
    }

    public String getUserId() {
        return this.mUserId;
    }

    /**
     * Returns the last unique id given to setUserUniqueId, falling back to the stored value and
     * then to "".
     */
    public String getUserUniqueId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e528c8fabf4398bb4b0ef851b75a1f86");
        if (result != null) {
            return (String) result.result;
        } else if (StringUtil.isNotNullOrEmpty(this.mUserUniqueIdLast)) {
            return this.mUserUniqueIdLast;
        } else {
            return CachedDataUtils.getString("cached_user_unique_id_last", "");
        }
    }

    public int getUnionMode() {
        return this.mUnionMode;
    }

    /**
     * Order matters: mConfig must be parsed before initUnionMode reads it, and appLogDelegate must
     * be set before sendLog can deliver anything. context must be non-null because
     * getApplicationContext is called on it.
     */
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "24890affa46a36e0b81f8365b647ef9e") != null) {
            return;
        }

        this.appContext = context.getApplicationContext();
        this.mConfig = ConfigJsonParser.parse(context, CommonConfig.class);
        this.componentsInfo = new ComponentsInfo(context);

        // The delegate is kept in a field and used by every later sendLog call.
        this.appLogDelegate = ServiceManager.getService(HostService.class).getAppLogDelegate();

        // 注册applog session回调
        this.appLogDelegate.addSessionHook(new SessionValueObserver());
        initUnionMode();
    }

    public boolean isCloudTest() {
        return this.cloudTest;
    }

    public boolean isNeedInitOnPrivacyAgreed() {
        return this.needInitOnPrivacyAgreed;
    }

    public boolean isPluginSdk() {
        return this.isPluginSdk;
    }

    /**
     * Read from the store on every call, so a value written by setPrivacyAgreed, including the
     * reset in initUnionMode, is seen at once.
     */
    public boolean isPrivacyAgreed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "894370f7164e528c5b078157ad6bf1b8");
        if (result != null) {
            return (Boolean) result.result;
        } else {
            return CachedDataUtils.getBoolean("is_agree_privacy_protection", false);
        }
    }

    @Deprecated
    public boolean isRunningCloud() {
        // Treats the unset state the same as false.
        return this.runningCloud == null ? false : this.runningCloud;
    }

    public boolean isRunningCloudBackChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2d21bba6766c5e74b90ba70c6cec6c5a");
        // True only when getEnv reports "cloud_game"; the "cloud_game_3rd" case returns false.
        return result != null ? (Boolean) result.result : "cloud_game".equals(this.getEnv());
    }

    /**
     * True only when every check passes: a config exists, debug mode is off, the core data service
     * reports omnichannel, this is not a local test, the environment is not "cloud_game", and the
     * switch service allows init switching. The && chain stops at the first failing check.
     */
    public boolean needRequestDataLinkSwitch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3b41eabc66a48e4e0190ad375b0e0a3c");
        if (result != null) {
            return (Boolean) result.result;
        } else {
            return getInstance().getConfig() != null && !getInstance().getConfig().debugMode && ServiceManager.getService(ICoreDataService.class).isOmnichannel() && !AppInfoUtil.isLocalTest(appContext) && !getInstance()
                    .isRunningCloudBackChannel() && ServiceManager.getService(ISwitchConfigService.class).initSwitchEnable();
        }
    }

    /**
     * Sets the flag before queueing the replay, so events sent from now on go straight to sendLog
     * while the stored ones are replayed on the disk IO executor.
     */
    public void onAppLogPrepared() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "13a8f5fad1804ca117f0d48447d753a2") != null) {
            return;
        }

        isAppLogPrepared = true;

        AppExecutors.getInstance()
                .diskIO()
                .execute(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f3345d0cb6457cb1faf9e967a360d0d6") != null) {
                            return;
                        }

                        // Each stored entry maps a key of the form name#counter_millis to a JSON
                        // string of the event params.
                        Map<String, Object> map = CachedDataUtils.getAll("cached_applog_data");
                        if (map != null && map.size() != 0) {
                            // The store is cleared before the replay, so entries read into this
                            // map are not replayed again by a later call.
                            CachedDataUtils.clear("cached_applog_data");
                            Iterator iterator = map.entrySet().iterator();

                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();

                                try {
                                    // The part before the first "#" is the event name:
                                    // "pay#2_123456" gives "pay".
                                    String eventName = ((String) entry.getKey()).split("#")[0];
                                    // A value that does not parse as JSON throws here, so that
                                    // entry is skipped and the loop moves on to the next one.
                                    JSONObject params = new JSONObject(entry.getValue().toString());
                                    CommonCoreData.this.sendLog(eventName, params);
                                    ALogger.d("CommonCoreData", "sendCachedAppLogData: " + eventName + "|" + params);
                                } catch (Exception e) {
                                    ;
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Always asks for the "osdk_" prefix.
     */
    public void sendLog(String eventName, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{eventName, params}, this, changeQuickRedirect, false, "6d8986dc401d9e482d90654d11a3bf62") != null) {
            return;
        }

        this.sendLog(true, eventName, params);
    }

    /**
     * Sends at once when AppLog is ready. Otherwise it stores the event; runInWork chooses between
     * writing on the disk IO executor and writing on the calling thread.
     */
    public void sendLogWithCache(final String eventName, JSONObject params, boolean runInWork) {
        if (PatchProxy.proxy(new Object[]{eventName, params, Byte.valueOf(runInWork ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "518451941b1cc27218b02df31391daf5") != null) {
            return;
        }

        if (this.isAppLogPrepared) {
            this.sendLog(eventName, params);
        } else {
            // A null params is stored as an empty JSON object, so the replay always finds valid
            // JSON.
            final JSONObject payload = params == null ? new JSONObject() : params;

            Runnable runnable = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "026618343419664058cde0efa0548797") != null) {
                        return;
                    }

                    // Example: the third cached "login" event gives the key "login#3_<current
                    // millis>", so a repeated name never overwrites an earlier entry.
                    CachedDataUtils.putString("cached_applog_data", eventName + "#" + CommonCoreData
                            .this.counter.incrementAndGet() + "_" + System.currentTimeMillis(), payload.toString());
                    ALogger.d("CommonCoreData", "cacheAppLogData: " + eventName + "|" + payload);
                }
            };
            if (runInWork) {
                AppExecutors.getInstance()
                        .diskIO()
                        .execute(runnable);
            } else {
                runnable.run();
            }
        }

    }

    public void setCloudTest(boolean cloudTest) {
        this.cloudTest = cloudTest;
    }

    /**
     * Null or empty ids are ignored, so an id set earlier stays in both the field and the store.
     */
    public void setDeviceId(String deviceId) {
        if (PatchProxy.proxy(new Object[]{deviceId}, this, changeQuickRedirect, false, "385af364c310098cde90955c42cebec5") != null) {
            return;
        }

        if (!StringUtil.isNullOrEmpty(deviceId)) {
            this.mDeviceId = deviceId;
            CachedDataUtils.putString("device_id", deviceId);
        }
    }

    /**
     * Synchronized so that of racing callers only the first non-null config is kept; later calls
     * change nothing.
     */
    public synchronized void setInitConfig(InitConfig initConfig) {
        if (this.initConfig == null && initConfig != null) {
            this.initConfig = initConfig;
        }

    }

    public void setGameActivity(Activity activity) {
        this.mGameActivity = activity;
    }

    public void setInitSwitchData(@NonNull InitSwitchData data) {
        this.initSwitchData = data;
    }

    /**
     * Same rule as setDeviceId: only non-empty ids reach the field and the store.
     */
    public void setInstallId(String installId) {
        if (PatchProxy.proxy(new Object[]{installId}, this, changeQuickRedirect, false, "12304b77dc502108fb26cf29831e208d") != null) {
            return;
        }

        if (!StringUtil.isNullOrEmpty(installId)) {
            this.mInstallId = installId;
            CachedDataUtils.putString("install_id", installId);
        }
    }

    public void setNeedInitOnPrivacyAgreed(boolean needInitOnPrivacyAgreed) {
        this.needInitOnPrivacyAgreed = needInitOnPrivacyAgreed;
    }

    /**
     * pluginVersion must be non-null, because putAll runs right after the map is cleared.
     */
    public void setPluginVersion(Map<String, Integer> pluginVersion) {
        if (PatchProxy.proxy(new Object[]{pluginVersion}, this, changeQuickRedirect, false, "4516c68635db06aa8edc6f03403bf254") != null) {
            return;
        }

        this.allPluginVersion.clear();
        this.allPluginVersion.putAll(pluginVersion);
        // The store update runs later on the disk IO executor, while the in-memory map has already
        // changed.
        this.cachedAllPluginVersion(pluginVersion);
    }

    /**
     * Only persisted, with no field; isPrivacyAgreed reads the store back.
     */
    public void setPrivacyAgreed(boolean privacyAgreed) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(privacyAgreed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "a30ff1fb22b2f96b2320c17d58fb8ed6") != null) {
            return;
        }

        CachedDataUtils.putBoolean("is_agree_privacy_protection", privacyAgreed);
    }

    /**
     * Once set, the flag overrides the cached environment in getEnv for the rest of this process.
     */
    public void setRunningCloud(boolean isRunningCloud) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isRunningCloud ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b0e8ad0d9ca220029cf52f6dc3992ba2") != null) {
            return;
        }

        this.runningCloud = isRunningCloud;
    }

    public void setSessionValue(String sessionValue) {
        this.mSessionValue = sessionValue;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Empty input is ignored, so getUserUniqueId keeps returning the last non-empty id.
     */
    public void setUserUniqueId(String userUniqueId) {
        if (PatchProxy.proxy(new Object[]{userUniqueId}, this, changeQuickRedirect, false, "50b664979f4942749cf25fac7067c975") != null) {
            return;
        }

        if (!StringUtil.isNullOrEmpty(userUniqueId)) {
            this.mUserUniqueIdLast = userUniqueId;
            CachedDataUtils.putString("cached_user_unique_id_last", userUniqueId);
        }
    }

    /**
     * A null argument keeps the previous extra instead of clearing it.
     */
    public void updateDygameLogExtra(DygameLogExtra logExtra) {
        if (logExtra != null) {
            this.logExtra = logExtra;
        }
    }

    /**
     * doPrefix adds "osdk_" unless it is already present: "login" becomes "osdk_login", while
     * "osdk_login" and "" are unchanged. A non-null params is modified in place and gains the
     * added fields.
     */
    public void sendLog(boolean doPrefix, String eventName, JSONObject params) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(doPrefix ? (byte) 1 : (byte) 0), eventName, params}, this, changeQuickRedirect, false, "40798c54beebf56b0b6160d0cda82a9a") != null) {
            return;
        }

        try {
            // Example: with doPrefix true, "pay" becomes "osdk_pay", while an empty or null name
            // is sent unchanged.
            String event = eventName;
            if (doPrefix && !TextUtils.isEmpty(eventName) && !eventName.startsWith("osdk_")) {
                event = "osdk_" + eventName;
            }

            // Runs before every event, so the header sync happens even if building the event fails
            // later.
            ApmInsightHelper.INSTANCE.syncDidToHeader();

            // A null params is replaced by a new object; otherwise the caller's object gets the
            // added fields.
            JSONObject data = params;
            if (params == null) {
                data = new JSONObject();
            }
            data.put("platform_app_id", "YOUR_PLATFORM_APP_ID");
            // Attribution and ticket id are added only when they are non-empty, and they replace
            // any values the caller put under the same keys.
            String attribution = ExternalEnvData.getAttribution();
            if (!TextUtils.isEmpty(attribution)) {
                data.put("attribution", attribution);
            }

            String ticketId = ExternalEnvData.getTicketId();
            if (!TextUtils.isEmpty(ticketId)) {
                data.put("ticket_id", ticketId);
            }

            // Fields already present in the event win over external params. The loop walks a copy
            // of the key set, under the lock that the writers take.
            synchronized (mExternalParams) {
                if (!mExternalParams.isEmpty()) {
                    ArrayList<String> keys = new ArrayList<>(mExternalParams.keySet());
                    for (String key : keys) {
                        if (!data.has(key)) {
                            data.put(key, mExternalParams.get(key));
                        }
                    }
                }
            }

            // appLogDelegate is null before init; the call then throws, and the catch below
            // handles it.
            this.appLogDelegate.onEventV3(event, data);
        } catch (Throwable e) {
            // In debug mode any failure is rethrown wrapped in a RuntimeException so it surfaces;
            // otherwise it is only logged as a warning and the event is lost.
            if (ServiceManager.getService(ICoreDataService.class).isDebugMode()) {
                throw new RuntimeException("sendLog exception: " + e, e);
            } else {
                ALogger.w("CommonCoreData", "sendLog exception: " + e, e);
            }
        }

    }

    public static CommonCoreData getInstance() {
        return sInstance;
    }

    /**
     * Private, so the instance in sInstance is the only one. The -1 sentinels mark the install
     * random id as not loaded and the union mode as not set before init.
     */
    private CommonCoreData() {
        this.hostVersion = new Pair(BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);
        this.allPluginVersion = new HashMap();
        this.mUserId = "";
        this.needInitOnPrivacyAgreed = false;
        this.mUnionMode = -1;
        this.mExternalParams = new HashMap();
        this.isAppLogPrepared = false;
        this.counter = new AtomicInteger(0);
        this.mDebugInfoParams = new HashMap();
        this.mInstallRandomId = -1L;
        this.cloudTest = false;
        this.mComponents = null;
        this.launchId = UUIDUtils.getUUID();
        this.initConfig = null;
        this.logExtra = null;
        this.mDeviceId = null;
        this.mInstallId = null;
        // Fixed true for this build and exposed through isPluginSdk.
        this.isPluginSdk = true;
    }
}
