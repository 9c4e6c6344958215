// Stand-in for the analytics SDK's game-event helper: each call becomes one collected event.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WhalerGameHelper {
    public enum Result { UNCOMPLETED, SUCCESS, FAIL }

    public static void levelUp(int lev, int getExp, String method, int aflev, HashMap<String, Object> other) {
        send("gt_levelup", other, "lev", lev, "get_exp", getExp, "method", method, "aflev", aflev);
    }

    public static void startPlay(String ectypeName, HashMap<String, Object> other) {
        send("gt_start_play", other, "ectype_name", ectypeName);
    }

    public static void endPlay(String ectypeName, Result result, int duration, HashMap<String, Object> other) {
        send("gt_end_play", other, "ectype_name", ectypeName, "result", result.name().toLowerCase(), "duration", duration);
    }

    public static void costCoins(String coinType, String method, int coinNum, HashMap<String, Object> other) {
        send("gt_cost_coins", other, "coin_type", coinType, "method", method, "coin_num", coinNum);
    }

    public static void getCoins(String coinType, String method, int coinNum, HashMap<String, Object> other) {
        send("gt_get_coins", other, "coin_type", coinType, "method", method, "coin_num", coinNum);
    }

    static void send(String event, Map<String, Object> other, Object... keyValues) {
        JSONObject params = other == null ? new JSONObject() : new JSONObject(other);
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception ignored) {
        }
        AppLog.onEventV3(event, params);
    }
}
