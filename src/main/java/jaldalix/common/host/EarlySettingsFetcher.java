/*
 * Fetches remote settings in one background GET over HttpURLConnection on the network executor,
 * but only when the switch service enables it. On HTTP 200 the raw body is kept in settingsJson
 * and parseSettings pulls performance_config into performanceConfig. storeSettings then saves the
 * CDN check's part to shared preferences and hands every settings key to the cached remote-config
 * store. The static fields are written on the background thread and stay null until a fetch has
 * got that far. Failures are logged, and steps already completed are not undone.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EarlySettingsFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "EarlySettingsFetcher";
    /**
     * Null until a 200 reply is parsed; a reply whose settings lack performance_config sets it
     * back to null.
     */
    public static PerformanceConfig performanceConfig;
    /**
     * Null until the first 200 reply, then holds that reply's body text.
     */
    public static String settingsJson;
    /** System property naming the settings server (scheme and host); runs and tests point it at their own server. */
    public static final String SETTINGS_HOST_PROPERTY = "osdk.settings.host";

    /**
     * Gson model of the reply {"data":{"settings":{...}},"message":...}; only the path down to
     * performance_config is mapped, and Gson skips the other keys.
     */
    public static class SettingsResponse {
        @SerializedName("data")
        public SettingsData data;
        @SerializedName("message")
        public String msg;

        /**
         * Private, yet Gson still creates instances through it reflectively.
         */
        private SettingsResponse() {
        }
    }

    public static class SettingsData {
        @SerializedName("settings")
        public SettingsContent settings;

        private SettingsData() {
        }

        public static class SettingsContent {
            @SerializedName("performance_config")
            public PerformanceConfig performanceConfig;

            private SettingsContent() {
            }
        }
    }

    public static void parseSettings(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "eaaf673edaafbc6c132ffbd1d76277a6") == null) {
            // A null str gives a null result here, while malformed JSON throws, which in
            // fetchSettings skips storeSettings.
            SettingsResponse settingsResponse = new Gson().fromJson(str, SettingsResponse.class);
            if (settingsResponse != null) {
                SettingsData settingsData = settingsResponse.data;
                // A missing data or settings level leaves performanceConfig unchanged, but a
                // present settings object without performance_config, e.g.
                // {"data":{"settings":{}}}, sets it to null.
                if (settingsData != null && settingsData.settings != null) {
                    performanceConfig = settingsResponse.data.settings.performanceConfig;
                }
            }
        }
    }

    /**
     * Each top-level key of the reply's settings becomes one config of the remote-config store,
     * which keeps it across launches and tells its listeners. The CDN check takes its part at once
     * and keeps it for the start of the next launch (RetrofitService).
     */
    private static void storeSettings(JSONObject settings) throws JSONException {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        CdnCacheVerifier.VerifyConfig verify = CdnCacheVerifier.parseConfig(settings);
        CommonCoreData.getInstance().getAppContext().getSharedPreferences(CdnCacheVerifier.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(CdnCacheVerifier.RESPONSE_VERIFY_ENABLED_KEY, verify.enabledFlag)
                .putString(CdnCacheVerifier.RESPONSE_VERIFY_KEY, verify.rawRules).apply();
        Map<String, Object> configs = new HashMap<>();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values keep their org.json types, so nested objects arrive as JSONObject and arrays
            // as JSONArray, not as maps or lists.
            configs.put(key, settings.get(key));
        }
        // The map is fully built before the supplier is handed over, so the store sees all keys in
        // one success response.
        CachedDataUtils.updateCached(() -> new SettingResponse(true, "success", configs));
    }

    /**
     * Returns null for a null stream or a read error, and closes the stream. Line breaks are
     * dropped, which is harmless for JSON where they are only whitespace, e.g. "{\n\"a\":1\n}"
     * becomes "{"a":1}".
     */
    public static String readStream(InputStream inputStream) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, "13311c84be519c60a7060731ce27aa33");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (inputStream != null) {
            // try-with-resources closes the reader and with it the stream; bytes are decoded with
            // the platform default charset.
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        return sb.toString();
                    }
                    sb.append(line);
                }
            } catch (Exception e) {
                ALogger.w(TAG, "EarlySettingsFetcher.getStreamString error!", e);
            }
        }
        return null;
    }

    public static void fetchSettings() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f6a00e18ef7a47f0c65493cebeae4723") == null) {
            // When the switch is off nothing is scheduled and no field changes.
            boolean earlySettingsEnable = ServiceManager.getService(ISwitchConfigService.class).earlySettingsEnable();
            ALogger.i(TAG, "earlySettingsEnable:" + earlySettingsEnable);
            if (earlySettingsEnable) {
                // The request runs off the calling thread, so fetchSettings returns at once and
                // results arrive later.
                AppExecutors.getInstance().networkIO().execute(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b3e1197072486a7aa176ddb8977499ca") == null) {
                            HttpURLConnection httpURLConnection = null;
                            try {
                                // Query values are read from CommonCoreData when the task runs;
                                // host_version_code and version_code both carry the host version's
                                // code.
                                String url = System.getProperty(SETTINGS_HOST_PROPERTY, "https://settings.example") + "/service/settings/v3/?caller_name=game_tob_sdk&aid=APP_ID_PLACEHOLDER&host_aid=" + CommonCoreData.getInstance().getConfig().appId + "&host_version_code=" + CommonCoreData.getInstance().getHostVersion().second + "&plugin_version_code=" + CommonCoreData.getInstance().getPluginVersion().second + "&version_code=" + CommonCoreData.getInstance().getHostVersion().second + "&device_id=" + CommonCoreData.getInstance().getInstallRandomId() + "&union_mode=" + CommonCoreData.getInstance().getUnionMode();
                                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                                httpURLConnection.setRequestMethod("GET");
                                // Connecting and reading each get ten seconds; a timeout throws
                                // and lands in the catch below.
                                httpURLConnection.setConnectTimeout(10000);
                                httpURLConnection.setReadTimeout(10000);
                                httpURLConnection.connect();
                                // Any other status leaves settingsJson, performanceConfig, the
                                // stored settings and the CDN check as they were.
                                if (httpURLConnection.getResponseCode() == 200) {
                                    // The assignment happens before parseSettings runs, so
                                    // settingsJson is updated even if parsing then throws.
                                    EarlySettingsFetcher.parseSettings(EarlySettingsFetcher.settingsJson = EarlySettingsFetcher.readStream(httpURLConnection.getInputStream()));
                                    // Reparses the same text with org.json to reach settings as a
                                    // JSONObject; a reply without data or settings throws
                                    // JSONException here, after performanceConfig was already
                                    // handled.
                                    EarlySettingsFetcher.storeSettings(new JSONObject(EarlySettingsFetcher.settingsJson).getJSONObject("data").getJSONObject("settings"));
                                }
                            } catch (Throwable th) {
                                // Throwable is caught, so any error from the request, parsing or
                                // storing ends the task with a warning rather than reaching the
                                // executor.
                                ALogger.w(EarlySettingsFetcher.TAG, "EarlySettingsFetcher.requestSettings error!", th);
                            } finally {
                                // Runs on success and failure alike, releasing the connection.
                                if (httpURLConnection != null) {
                                    httpURLConnection.disconnect();
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
