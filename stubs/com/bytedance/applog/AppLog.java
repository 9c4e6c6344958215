// Stand-in for the analytics SDK: keeps its config and headers, gives ids that stay the same across
// launches (kept in its own preferences), records each event with its params in send order after
// the registered event handler has seen it, and runs the session hooks when a session starts.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.bytedance.applog.event.EventBasicData;
import com.bytedance.applog.event.EventPolicy;
import com.bytedance.applog.event.IEventHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final int EVENT_TYPE_V3 = 0;

    /** One collected event; {@link #getEvents()} lists them in the order they were sent. */
    public static class Event {
        public final String name;
        public final JSONObject params;
        public final int type;

        Event(String name, JSONObject params, int type) {
            this.name = name;
            this.params = params;
            this.type = type;
        }
    }

    private static final List<Event> events = new CopyOnWriteArrayList<>();
    private static final List<ISessionObserver> sessionHooks = new CopyOnWriteArrayList<>();
    private static final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> header = new HashMap<>();
    private static InitConfig initConfig;
    private static IEventHandler eventHandler;
    private static IActiveCustomParamsCallback activeCustomParams;
    private static String did, iid, ssid, sessionId, userUniqueId, userAgent, abVersion;
    private static long userId;
    private static boolean encryptAndCompress = true;

    public static synchronized void init(Context context, InitConfig config, Activity activity) {
        initConfig = config;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        did = idFrom(sp, "device_id");
        iid = idFrom(sp, "install_id");
        ssid = idFrom(sp, "ssid");
        for (IDataObserver observer : dataObservers) {
            observer.onIdLoaded(did, iid, ssid);
        }
        sessionId = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        for (ISessionObserver hook : sessionHooks) {
            hook.onSessionStart(now, sessionId);
            hook.onSessionBatchEvent(now, sessionId, new JSONObject());
        }
    }

    private static String idFrom(SharedPreferences sp, String key) {
        String id = sp.getString(key, null);
        if (id == null) {
            // In this stub the ids are random numbers made on the device, from 1e18 up to just
            // under 9e18, so always 19 digits. The real SDK gets device_id, install_id and ssid
            // from its device registration with the server.
            id = String.valueOf(1_000_000_000_000_000L + Math.abs(new Random().nextLong() % 8_000_000_000_000_000L));
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    public static List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public static void onEventV3(String event) {
        onEventV3(event, null, EVENT_TYPE_V3);
    }

    public static void onEventV3(String event, JSONObject params) {
        onEventV3(event, params, EVENT_TYPE_V3);
    }

    public static void onEventV3(String event, JSONObject params, int eventType) {
        JSONObject data = params == null ? new JSONObject() : params;
        IEventHandler handler = eventHandler;
        if (handler != null && (handler.acceptType() == eventType || handler.acceptType() == Integer.MAX_VALUE)
                && handler.onReceive(eventType, event, data, new EventBasicData(System.currentTimeMillis(), sessionId)) == EventPolicy.DENY) {
            return;
        }
        events.add(new Event(event, data, eventType));
    }

    public static void setHeaderInfo(HashMap<String, Object> custom) {
        synchronized (header) {
            header.putAll(custom);
        }
    }

    public static Map<String, Object> getHeader() {
        synchronized (header) {
            return new HashMap<>(header);
        }
    }

    public static void setExternalAbVersion(String version) { abVersion = version; }

    public static InitConfig getInitConfig() { return initConfig; }

    public static String getDid() { return did; }

    public static String getIid() { return iid; }

    public static String getSsid() { return ssid; }

    public static String getSessionId() { return sessionId; }

    public static String getAppId() { return initConfig == null ? null : initConfig.getAid(); }

    public static String getUserID() { return userId == 0 ? null : String.valueOf(userId); }

    public static String getUserUniqueID() { return userUniqueId; }

    /**
     * In this stub all three of these return the device id, whereas the real SDK keeps them as
     * separate identifiers.
     */
    public static String getUdid() { return did; }

    public static String getClientUdid() { return did; }

    public static String getOpenUdid() { return did; }

    public static void setUserID(long id) { userId = id; }

    public static void setUserUniqueID(String id) { userUniqueId = id; }

    public static void addSessionHook(ISessionObserver hook) { sessionHooks.add(hook); }

    public static void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
        if (did != null) {
            observer.onIdLoaded(did, iid, ssid);
        }
    }

    /**
     * In this stub only device_id, iid, aid and channel are added, and isApi and level are
     * ignored. The real SDK appends a much larger set of device and app parameters.
     */
    public static String addNetCommonParams(Context context, String url, boolean isApi, Level level) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : commonParams().entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public static void putCommonParams(Context context, Map<String, String> params, boolean isApi, Level level) {
        params.putAll(commonParams());
    }

    private static Map<String, String> commonParams() {
        Map<String, String> map = new HashMap<>();
        if (did != null) {
            map.put("device_id", did);
            map.put("iid", iid);
        }
        if (initConfig != null) {
            map.put("aid", initConfig.getAid());
            map.put("channel", initConfig.getChannel());
        }
        return map;
    }

    public static void setEncryptAndCompress(boolean value) { encryptAndCompress = value; }

    public static boolean getEncryptAndCompress() { return encryptAndCompress; }

    public static void setEventHandler(IEventHandler handler) { eventHandler = handler; }

    public static void setActiveCustomParams(IActiveCustomParamsCallback callback) { activeCustomParams = callback; }

    public static void setUserAgent(String ua) { userAgent = ua; }

    /**
     * This is empty in the stub; the real SDK's flush sends the events still waiting in its queue.
     */
    public static void flush() {
    }
}
