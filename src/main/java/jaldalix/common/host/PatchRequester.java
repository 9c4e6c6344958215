/*
 * Runs one HTTP GET for the patch list on a new thread and turns the JSON answer into PatchInfo
 * objects. The query carries the app version name and the sdk version map as JSON, both
 * URL-encoded. Each start calls exactly one Callback method, on that worker thread: failed for any
 * network, status or parse error, message for a nonzero code, and success otherwise.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the patch list for this app version and sdk versions from PatchConfig.configUrl, on its
 * own thread. The answer is {"code":0,"message":..,"data":[{patchName, md5, url, sign,
 * isSupportSubProcess, isAsyncLoad, versionCode}]}; another code passes its message on.
 */
public class PatchRequester {
    public interface Callback {
        void onFetchRemoteSuccess(List<PatchInfo> patches);

        void onFetchRemoteMessage(String message);

        void onFetchRemoteFailed();
    }

    private final Callback callback;

    public PatchRequester(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(this::request, "FrankieRequester").start();
    }

    private void request() {
        JSONObject answer;
        try {
            Frankie frankie = Frankie.getInstance();
            String query = "app_version=" + URLEncoder.encode(String.valueOf(Frankie.getAppVersionName(frankie.getApplication())), "UTF-8")
                    + "&sdk_versions=" + URLEncoder.encode(PatchUtils.mapToJson(frankie.getSdkVersionMap()), "UTF-8");
            String url = PatchConfig.configUrl;
            if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("no patch config url");
            }
            // The query is joined with & when the config url already has one: a url ending in ?a=1
            // gets &app_version=... added.
            HttpURLConnection conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            try {
                // Only status 200 is read; any other status, 204 included, counts as a failure.
                if (conn.getResponseCode() != 200) {
                    throw new IllegalStateException("HTTP " + conn.getResponseCode());
                }
                answer = new JSONObject(EarlySettingsFetcher.readStream(conn.getInputStream()));
            } finally {
                conn.disconnect();
            }
        } catch (Throwable t) {
            Log.e("Frankie", "fetch patch list failed", t);
            callback.onFetchRemoteFailed();
            return;
        }
        // A missing code reads as -1, so it takes the message path; a missing message is passed on
        // as an empty string.
        if (answer.optInt("code", -1) != 0) {
            callback.onFetchRemoteMessage(answer.optString("message"));
            return;
        }
        List<PatchInfo> patches = new ArrayList<>();
        JSONArray data = answer.optJSONArray("data");
        // A missing data array gives a successful empty list.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject p = data.optJSONObject(i);
            // Absent fields fall back to empty strings, false and 0, except isAsyncLoad, which
            // defaults to true.
            patches.add(new PatchInfo(p.optString("sign"), p.optString("url"), p.optString("md5"), p.optString("patchName"),
                    p.optBoolean("isSupportSubProcess"), p.optBoolean("isAsyncLoad", true), p.optInt("versionCode")));
        }
        callback.onFetchRemoteSuccess(patches);
    }
}
