/*
 * Reads the cached environment from CachedDataUtils and the attribution text from
 * AppLogConfigCache; the package-private attributionJson parses that text again on every call.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;

import org.json.JSONObject;

/**
 * What the app's packaging tells about its environment: the environment last seen ("cloud_game"
 * when the game ran in the cloud) and the attribution the APK carries, with its ticket id.
 */
public class ExternalEnvData {
    private static final String KEY_CACHED_ENV = "cached_env";

    public static String getCachedEnv() {
        return CachedDataUtils.getString(KEY_CACHED_ENV, "");
    }

    public static String getAttribution() {
        return AppLogConfigCache.getAttribution();
    }

    public static String getTicketId() {
        return attributionJson().optString("ticket_id", "");
    }

    /**
     * Any parse failure, including null or non-object text, gives an empty JSONObject, so callers'
     * opt lookups fall back to their defaults instead of throwing.
     */
    static JSONObject attributionJson() {
        try {
            return new JSONObject(getAttribution());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
