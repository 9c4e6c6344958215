/*
 * Builds monitoring settings for vlog, APM and APK channel use from one of three sources, tried in
 * order. It first reads the settings response held by CommonCoreData and takes the object at
 * data.settings.monitor_settings; if that yields nothing it asks SettingsJsonParser for the same
 * name, and if that is null as well it returns a default instance. The nested classes carry the
 * defaults that apply when a key is absent. Gson fills fields through no-arg constructors, so
 * field initializers still run before the JSON values are applied.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class MonitorSettings {
    public static final String SETTINGS_NAME = "monitor_settings";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static MonitorSettings getSettings() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "737609250fbfd407dfc1566e7b8beb7f");
        if (result != null) {
            return (MonitorSettings) result.result;
        }

        // The response held in memory is tried before the parser, so a value there takes
        // precedence over the parser's copy.
        MonitorSettings monitorSettings = parseSettingsFromCache();

        if (monitorSettings == null) {
            monitorSettings = SettingsJsonParser.parse(MonitorSettings.class, SETTINGS_NAME);
        }

        if (monitorSettings == null) {
            return new MonitorSettings();
        }

        return monitorSettings;
    }

    /**
     * Returns null when the response is null or empty, when any of the data, settings or
     * monitor_settings levels is missing or not an object, and when the JSON fails to parse; the
     * exception is swallowed.
     */
    private static MonitorSettings parseSettingsFromCache() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "16b073dfaab6155bc086862f658ef68a");
        if (result != null) {
            return (MonitorSettings) result.result;
        }
        if (StringUtil.isNotNullOrEmpty(CommonCoreData.getInstance().getSettingsResponse())) {
            try {
                JSONObject settingsObject = new JSONObject(CommonCoreData.getInstance().getSettingsResponse());
                JSONObject wrapperObject = settingsObject.optJSONObject("data");
                JSONObject rootObject = wrapperObject != null ? wrapperObject.optJSONObject("settings") : null;
                JSONObject valuesObject = rootObject != null ? rootObject.optJSONObject(SETTINGS_NAME) : null;
                if (valuesObject != null) {
                    Gson gson = new Gson();
                    // Keys missing from the JSON keep their field defaults, so a partial object
                    // such as {"vlog_settings":{}} still yields logExpDays 14.
                    return gson.fromJson(valuesObject.toString(), MonitorSettings.class);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @SerializedName("vlog_settings")
    public VlogSettings vlogSettings = new VlogSettings();

    /**
     * Argument order matters: the first array becomes crashPackageNames (package prefixes) and the
     * second becomes crashSoList (native library names).
     */
    @SerializedName("apm_settings")
    public ApmSettings apmSettings = new ApmSettings(
            new String[]{"com.bytedance", "com.ss", "com.ttgame", "com.ttnet", "jaldalix", "com.ixigua", "com.monitor.cloudmessage", "com.pandora", "com.volcengine.zeus"},
            new String[]{"libEncryptorP", "libsscronet", "libEncryptor", "libbyte_rec", "libttvesdk",
                    "libtffmpeg", "libgp", "libx264", "libttcrypto", "libfdk-aac",
                    "libCtaApiLib", "libttboringssl", "libkeva", "libyuv", "libcjtfccsm",
                    "libalog", "libapminsightb", "libapminsighta", "libttmverify",
                    "libgl_capture", "libaudiocapture", "libvehook", "libzeusflipped.so"}

    );

    @SerializedName("apk_channel_settings")
    public ApkChannelSettings apkChannelSettings = new ApkChannelSettings(0);

    public static class ApkChannelSettings {
        @SerializedName("apk_patch_fetch_level")
        public int patchFetchLevel = 0;

        public ApkChannelSettings() {
        }

        public ApkChannelSettings(int patchFetchLevel) {
            this.patchFetchLevel = patchFetchLevel;
        }
    }

    public static class ApmSettings {
        @SerializedName("trace_dump")
        public boolean traceDump = false;

        @SerializedName("crash_so_list")
        public String[] crashSoList;

        @SerializedName("crash_package_name")
        public String[] crashPackageNames;

        @SerializedName("apm_enable")
        public boolean apmEnable = true;

        @SerializedName("monitor_game_crash_days_first")
        public int monitorGameCrashDaysFirst = 7;

        @SerializedName("monitor_game_crash_days_update")
        public int monitorGameCrashDaysUpdate = 7;

        public ApmSettings() {
        }

        /**
         * Only the two lists and traceDump are set here; apmEnable stays true and both crash-day
         * counts stay 7 from their initializers.
         */
        public ApmSettings(String[] crashPackageNames, String[] crashSoList) {
            this.crashPackageNames = crashPackageNames;
            this.crashSoList = crashSoList;
            traceDump = false;
        }


    }

    public static class VlogSettings {
        /**
         * Static and not final, so a change here alters the ratio for every instance.
         */
        public static float SUB_PROCESS_SIZE_BASE = 100.0f;
        public static ChangeQuickRedirect changeQuickRedirect;

        public float getSubProcessSizeRatio() {
            // Divides an int by a float, which gives a float result; the default 10 gives 10 / 100
            // = 0.1.
            return subProcessMaxSize / SUB_PROCESS_SIZE_BASE;
        }

        @SerializedName("vlog_debug_md5")
        public String debugMd5 = "";

        @SerializedName("vlog_log_exp_days")
        public int logExpDays = 14;

        /**
         * 20971520 is 20 × 1024 × 1024 and perSize 2097152 is 2 × 1024 × 1024, so by default
         * maxDirSize is ten times perSize.
         */
        @SerializedName("vlog_max_dir_size")
        public int maxDirSize = 20971520;

        @SerializedName("vlog_per_size")
        public int perSize = 2097152;

        @SerializedName("vlog_level")
        public int level = 2;

        @SerializedName("vlog_sub_process_max_size")
        public int subProcessMaxSize = 10;

        /** Suffix of the debug switch file jaldalix_debug&lt;suffix&gt; in the external files dir. */
        @SerializedName("vlog_debug_file_suffix")
        public String debugFileSuffix = "";
    }
}
