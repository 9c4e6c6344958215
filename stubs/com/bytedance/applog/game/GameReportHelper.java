// Stand-in for the analytics SDK's standard game events: each call becomes one collected event.
package com.bytedance.applog.game;

public class GameReportHelper {
    public static void onEventAddCart(String type, String name, String id, int num, boolean ok) {
        WhalerGameHelper.send("add_cart", null, "content_type", type, "content_name", name, "content_id", id, "content_num", num, "is_success", ok);
    }

    public static void onEventAddToFavorite(String type, String name, String id, int num, boolean ok) {
        WhalerGameHelper.send("add_to_favourite", null, "content_type", type, "content_name", name, "content_id", id, "content_num", num, "is_success", ok);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean isVirtual, String virtualCurrency, String currency, boolean ok, int amount) {
        WhalerGameHelper.send("check_out", null, "content_type", type, "content_name", name, "content_id", id, "content_num", num,
                "is_virtual_currency", isVirtual, "virtual_currency", virtualCurrency, "currency", currency, "is_success", ok, "currency_amount", amount);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean ok, int amount) {
        WhalerGameHelper.send("purchase", null, "content_type", type, "content_name", name, "content_id", id, "content_num", num,
                "payment_channel", channel, "currency", currency, "is_success", ok, "currency_amount", amount);
    }

    public static void onEventViewContent(String type, String name, String id) {
        WhalerGameHelper.send("view_content", null, "content_type", type, "content_name", name, "content_id", id);
    }

    public static void onEventLogin(String method, boolean ok) {
        WhalerGameHelper.send("log_in", null, "method", method, "is_success", ok);
    }

    public static void onEventRegister(String method, boolean ok) {
        WhalerGameHelper.send("register", null, "method", method, "is_success", ok);
    }

    public static void onEventCreateGameRole(String roleId) {
        WhalerGameHelper.send("create_gamerole", null, "gamerole_id", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        WhalerGameHelper.send("update_level", null, "level", level);
    }

    public static void onEventAccessAccount(String type, boolean ok) {
        WhalerGameHelper.send("access_account", null, "account_type", type, "is_success", ok);
    }

    public static void onEventAccessPaymentChannel(String channel, boolean ok) {
        WhalerGameHelper.send("access_payment_channel", null, "payment_channel", channel, "is_success", ok);
    }

    public static void onEventQuest(String id, String type, String name, int no, boolean ok, String desc) {
        WhalerGameHelper.send("quest", null, "quest_id", id, "quest_type", type, "quest_name", name, "quest_no", no, "is_success", ok, "description", desc);
    }
}
