/*
 * Static accessors for packaging data. Channel and raw attribution strings come straight from
 * AppLogConfigCache. The data check, ticket id, trace id and ad attribution map come from the
 * attribution JSON, which ExternalEnvData parses afresh on each call.
 */
package jaldalix.common.host;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** The channel and attribution the APK was packaged with, read from AppLogConfigCache. */
public class ChannelUtils {
    public static String getHumeChannel() {
        return AppLogConfigCache.getHumeChannel();
    }

    public static String getChannelFromApk() {
        return AppLogConfigCache.getChannel();
    }

    public static String getOpenExtraInfo() {
        return "";
    }

    /** A package built for data checking carries the "data_check" flag in its attribution. */
    public static boolean isDataCheck() {
        return ExternalEnvData.attributionJson().optBoolean("data_check", false);
    }

    public static String getTicketId() {
        return ExternalEnvData.getTicketId();
    }

    public static String getTraceId() {
        // A missing trace_id key, or attribution text that does not parse, yields the empty
        // default.
        return ExternalEnvData.attributionJson().optString("trace_id", "");
    }

    public static String getApkAttribution() {
        return AppLogConfigCache.getAttribution();
    }

    public static String getApkAttributionEx() {
        return AppLogConfigCache.getAttributionEx();
    }

    /**
     * Copies each top-level attribution key into a new map on every call; nested objects and
     * arrays stay as org.json values, and unparseable attribution yields an empty map.
     */
    public static HashMap<String, Object> getAdAttribution() {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject json = ExternalEnvData.attributionJson();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
