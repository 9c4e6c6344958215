/*
 * Declares the analytics surface the game can reach: generic onEventV3 events, fixed-shape events
 * for accounts, carts, purchases, quests, login and levels, game-play events that take an extra
 * HashMap of parameters, id getters, and setters for user ids, headers and encryption. Being
 * @Public, it may be handed to the game, and IAppLogService__ServiceConfig binds it to
 * AppLogService. Many methods share their names with AppLogDelegate, though some there also take a
 * Context and a Level.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The analytics service: events, game events, ids, headers and common params. */
@Public
public interface IAppLogService extends IService {
    void onEventV3(String name, JSONObject params);
    void onEventAccessAccount(String accountType, boolean isSuccess);
    void onEventAccessPaymentChannel(String paymentChannel, boolean isSuccess);
    void onEventAddCart(String contentType, String contentName, String contentId, int contentNumber, boolean isSuccess);
    void onEventAddToFavorite(String contentType, String contentName, String contentId, int contentNumber, boolean isSuccess);
    /**
     * virtualCurrency and currency are both Strings, so swapping them still compiles;
     * currencyAmount comes last, after isSuccess, not next to the currency fields.
     */
    void onEventCheckOut(String contentType, String contentName, String contentId, int contentNumber, boolean isVirtualCurrency, String virtualCurrency, String currency, boolean isSuccess, int currencyAmount);
    void onEventCreateGameRole(String gameRoleId);
    void onEventLogin(String method, boolean isSuccess);
    /**
     * paymentChannel and currency are adjacent Strings that the compiler cannot tell apart;
     * currencyAmount again follows isSuccess.
     */
    void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, boolean isSuccess, int currencyAmount);
    void onEventQuest(String questId, String questType, String questName, int questNo, boolean isSuccess, String description);
    void onEventRegister(String method, boolean isSuccess);
    void onEventUpdateLevel(int level);
    void onEventViewContent(String contentType, String contentName, String contentId);
    String getAppId();
    String getAid();
    String getDid();
    /**
     * The only id here returned as a long rather than a String.
     */
    long getHashDid();
    String getIid();
    String getSsid();
    String getUserUniqueID();
    String getUserID();
    String getSessionId();
    String getClientUdid();
    String getOpenUdid();
    String getUdid();
    void setUserAgent(String ua);
    void setUserUniqueID(String id);
    /**
     * Takes a long although getUserID returns a String, so callers must convert between the two
     * forms.
     */
    void setUserID(long id);
    void setHeaderInfo(HashMap<String, Object> map);
    void flush();
    boolean getEncryptAndCompress();
    void setEncryptAndCompress(boolean encryptAndCompress);
    String[] getSendUris();
    void putCommonParams(Map<String, String> params, boolean isApi);
    /**
     * Returns the resulting url as a String, while putCommonParams returns nothing and works on
     * the Map passed in.
     */
    String addCommonParams(String url, boolean isApi);
    void levelUp(int lev, int getExp, String method, int aflev, HashMap<String, Object> otherParams);
    void startPlay(String ectypeName, HashMap<String, Object> otherParams);
    void endPlay(String ectypeName, String result, int duration, HashMap<String, Object> otherParams);
    void costCoins(String coinType, String method, int coinNum, HashMap<String, Object> otherParams);
    void getCoins(String coinType, String method, int coinNum, HashMap<String, Object> otherParams);
    void setExternalAbVersion(String version);
    /**
     * Overload of the two-argument onEventV3 that adds an int eventType; AppLogDelegate offers the
     * same pair.
     */
    void onEventV3(String event, JSONObject jsonObject, int eventType);
}
