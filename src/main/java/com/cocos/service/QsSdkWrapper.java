/*
 * Connects a Cocos game's script layer to QsSdk on Android. Script calls static methods, which
 * check that a wrapper instance and its Context exist, turn JSON strings into SDK order, report or
 * map objects, and call the SDK. SDK results arrive through the single listener registered in
 * initSDK or through per-call listeners. Each result becomes a JSON object with code and msg,
 * which sendToJS evaluates on the game thread as a call on window.QsSdkBridge. Java-side failures
 * reach script through sendErrorToJS under the same callback names with code -1. The constructor
 * and init(Context) must both run before any bridge method does work, and activity lifecycle
 * events reach the SDK only after onInitFinish has set sdkInitialized.
 */
package com.cocos.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.wrapper.ICallFunBackListener;
import com.zalneria.qssdk.wrapper.QsSdkListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QsSdk Wrapper for TypeScript bridge
 * This wrapper provides native QsSdk functionality that can be called from TypeScript
 */
public class QsSdkWrapper implements SDKWrapper.SDKInterface {

    private static final String TAG = "QsSdkWrapper";
    /**
     * Set by the most recent constructor call. Every static bridge method reads it to reach
     * mContext.
     */
    private static QsSdkWrapper instance;
    /**
     * Assigned only by init. Each static bridge method treats a null value as "not initialized"
     * and returns early.
     */
    private Context mContext;
    /**
     * Only ever set to true, inside onInitFinish, whatever code the SDK reports. Every lifecycle
     * override checks it before forwarding to QsSdk.LifeCycle.
     */
    private static boolean sdkInitialized = false;
    /**
     * Single static slot filled by setOnSdkInitCallback. It is read once per onInitFinish, before
     * the script is notified.
     */
    private static OnSdkInitCallback sInitCallback;

    /**
     * Registers this object as the shared instance, so a later construction replaces an earlier
     * one for all static calls.
     */
    public QsSdkWrapper() {
        instance = this;
        Log.d(TAG, "QsSdkWrapper constructor called");
    }

    @Override
    public void init(Context context) {
        // Only stores the context. QsSdk itself is not started here; that waits for initSDK.
        mContext = context;
        Log.d(TAG, "QsSdkWrapper init() called with context: " + (context != null));
        Log.d(TAG, "QsSdkWrapper initialized, instance=" + this);
    }

    /**
     * Initialize QsSdk
     */
    public static void initSDK() {
        Log.d(TAG, "====== initSDK called from TypeScript ======");
        Log.d(TAG, "instance=" + instance);
        Log.d(TAG, "mContext=" + (instance != null ? instance.mContext : "null"));

        // The two checks match the required call order. Without the constructor or init(Context),
        // the script gets an onInitFinish callback with code -1 instead of silence.
        if (instance == null) {
            Log.e(TAG, "ERROR: instance is null!");
            sendErrorToJS("init", "QsSdkWrapper instance is null");
            return;
        }
        if (instance.mContext == null) {
            Log.e(TAG, "ERROR: mContext is null!");
            sendErrorToJS("init", "Context not initialized");
            return;
        }

        Log.d(TAG, "Calling QsSdk.init()...");

        // One listener serves the whole SDK session. Each handler packs code and msg into JSON and
        // forwards it to the bridge method of the same name, for example onPayFinish for payment
        // results.
        final QsSdkListener listener = new QsSdkListener() {
            @Override
            public void onInitFinish(int code, String msg) {
                Log.d(TAG, "onInitFinish: code=" + code + ", msg=" + msg);
                // The flag is set before the optional callback and the script notification, so
                // lifecycle forwarding is already active when either of them runs.
                sdkInitialized = true;
                if (sInitCallback != null) {
                    sInitCallback.onInitComplete();
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("msg", msg);
                    sendToJS("onInitFinish", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendErrorToJS("init", e.getMessage());
                }
            }

            @Override
            public void onLoginFinish(int code, QsAccountInfo userInfo, String msg) {
                Log.d(TAG, "onLoginFinish: code=" + code + ", msg=" + msg);
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("msg", msg);

                    // With no account info, the payload holds only code and msg. Otherwise it also
                    // carries the info's string form, userId and token.
                    if (userInfo != null) {
                        result.put("userInfo", userInfo.toString());
                        result.put("userId", userInfo.getUser_id());
                        result.put("token", userInfo.getToken());
                    }
                    sendToJS("onLoginFinish", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendErrorToJS("login", e.getMessage());
                }
            }

            @Override
            public void onLogoutFinish(int code, String msg) {
                Log.d(TAG, "onLogoutFinish: code=" + code + ", msg=" + msg);
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("msg", msg);
                    sendToJS("onLogoutFinish", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendErrorToJS("logout", e.getMessage());
                }
            }

            @Override
            public void onPayFinish(int code, String msg) {
                Log.d(TAG, "onPayFinish: code=" + code + ", msg=" + msg);
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("msg", msg);
                    sendToJS("onPayFinish", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendErrorToJS("pay", e.getMessage());
                }
            }

            @Override
            public void onGameExit(int code, String msg) {
                Log.d(TAG, "onGameExit: code=" + code + ", msg=" + msg);
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", code);
                    result.put("msg", msg);
                    // A JSON failure here is only printed. Unlike the other handlers, no error
                    // callback is sent to script.
                    sendToJS("onGameExit", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The engine calls in on its game thread; the SDK's splash and dialogs need the UI thread.
        final Activity activity = SDKWrapper.shared().getActivity();
        // QsSdk.init is posted to the UI thread, so initSDK returns before initialization happens.
        // Completion is reported only through onInitFinish.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QsSdk.init(activity, listener);
            }
        });
    }

    /**
     * Platform call function
     */
    public static void callPlatformFunc(String funType, String params) {
        Log.d(TAG, "callPlatformFunc called from TypeScript: funType=" + funType + ", params=" + params);

        // The check covers only instance and Context, not sdkInitialized. The error arrives as
        // onCallPlatformFuncFinish with code -1.
        if (instance == null || instance.mContext == null) {
            Log.e(TAG, "callPlatformFunc: SDK not initialized");
            sendErrorToJS("callPlatformFunc", "SDK not initialized");
            return;
        }

        try {
            // Parse JSON parameters
            JSONObject jsonParams = new JSONObject(params);
            // Every value is stored as its string form. For {"n":5,"o":{"k":1}}, n becomes "5" and
            // o becomes the text {"k":1}.
            Map<String, Object> paramsMap = new HashMap<>();

            // The funType entry is added after this loop, so it overwrites any "funType" key that
            // came in the JSON params.
            java.util.Iterator<String> keys = jsonParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonParams.get(key);
                paramsMap.put(key, value.toString());
            }

            // Add FUN_TYPE to parameters
            paramsMap.put("funType", funType);

            // Call the unified call method
            QsSdk.call(QSFunType.FUN_PLATFORM_TYPE, 0, paramsMap, new ICallFunBackListener() {
                // The SDK's raw info map is copied entry by entry into a nested "info" object.
                // Each entry is cast to a String-keyed entry first.
                @Override
                public void onCallFunFinish(int code, String msg, Map info) {
                    Log.d(TAG, "callPlatformFunc callback: code=" + code + ", msg=" + msg);
                    try {
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        result.put("msg", msg);

                        if (info != null) {
                            JSONObject infoJson = new JSONObject();
                            for (Object entryObj : info.entrySet()) {
                                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) entryObj;
                                infoJson.put(entry.getKey(), entry.getValue());
                            }
                            result.put("info", infoJson);
                        }

                        sendToJS("onCallPlatformFuncFinish", result.toString());
                    } catch (JSONException e) {
                        // A JSON failure while building the result is only printed. The script
                        // receives no callback for this call.
                        e.printStackTrace();
                    }
                }
            });

            Log.d(TAG, "callPlatformFunc: called");
        } catch (JSONException e) {
            // Non-JSON or null params land here. sendErrorToJS("callPlatformFunc") targets
            // onCallPlatformFuncFinish, the same handler the success path uses.
            Log.e(TAG, "callPlatformFunc JSON parse error: " + e.getMessage());
            e.printStackTrace();
            sendErrorToJS("callPlatformFunc", "JSON parse error: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "callPlatformFunc error: " + e.getMessage());
            e.printStackTrace();
            sendErrorToJS("callPlatformFunc", "Error: " + e.getMessage());
        }
    }

    /**
     * Login
     */
    public static void login() {
        Log.d(TAG, "login called from TypeScript");
        // Like every bridge method, this checks only instance and Context. The login outcome
        // arrives asynchronously through onLoginFinish on the initSDK listener.
        if (instance == null || instance.mContext == null) {
            sendErrorToJS("login", "SDK not initialized");
            return;
        }

        QsSdk.login();
    }

    /**
     * Logout
     */
    public static void logout() {
        Log.d(TAG, "logout called from TypeScript");
        if (instance == null || instance.mContext == null) {
            sendErrorToJS("logout", "SDK not initialized");
            return;
        }
        // The outcome is delivered later through the listener's onLogoutFinish.
        QsSdk.logout();
    }

    /**
     * Pay
     * @param payParams JSON string with payment parameters:
     *   - userId: user ID string
     *   - cpOrderId: game order ID
     *   - productId: product ID
     *   - productName: product name
     *   - productDesc: product description (optional)
     *   - productPrice: product price string (e.g., "6.00")
     *   - extra: order callback parameters (optional)
     *   - roleInfo: JSON object with serverId, serverName, roleId, roleName
     */
    public static void pay(String payParams) {
        Log.d(TAG, "pay called from TypeScript: " + payParams);
        if (instance == null || instance.mContext == null) {
            sendErrorToJS("pay", "SDK not initialized");
            return;
        }
        try {
            JSONObject params = new JSONObject(payParams);

            // Parse roleInfo if present
            String serverId = "";
            String serverName = "";
            String roleId = "";
            String roleName = "";
            // All four role fields default to empty strings and stay that way when roleInfo is
            // absent. userId is read from the top level, not from roleInfo.
            String userId = params.optString("userId", "");

            // If roleInfo is present but not an object, for example a string, getJSONObject throws
            // JSONException. That is reported to script as a pay JSON parse error.
            if (params.has("roleInfo")) {
                JSONObject roleInfo = params.getJSONObject("roleInfo");
                serverId = roleInfo.optString("serverId", "");
                serverName = roleInfo.optString("serverName", "");
                roleId = roleInfo.optString("roleId", "");
                roleName = roleInfo.optString("roleName", "");
            }

            // Missing string fields become empty strings instead of failing. Only malformed JSON
            // stops the order from being sent.
            com.zalneria.qssdk.platform.bean.QsSdkOrderInfo order = new com.zalneria.qssdk.platform.bean.QsSdkOrderInfo();

            // Core order information
            order.setCp_order_number(params.optString("cpOrderId", ""));
            order.setProduct_id(params.optString("productId", ""));
            order.setProps_name(params.optString("productName", ""));
            // The description falls back to productName. For example, {"productName":"Gem"} gives
            // a body of "Gem".
            order.setBody(params.optString("productDesc", params.optString("productName", "")));
            // A missing price defaults to "0". "6.00" parses to 6.0f, and unparsable text such as
            // "abc" is caught below and becomes 0.
            String priceStr = params.optString("productPrice", "0");
            try {
                order.setPrice(Float.parseFloat(priceStr));
            } catch (NumberFormatException e) {
                order.setPrice(0);
            }

            // Optional fields
            order.setExtra(params.optString("extra", ""));

            // User information
            order.setUser_id(userId);

            // Role information
            order.setServer_id(serverId);
            order.setServer_name(serverName);
            order.setRole_id(roleId);
            order.setRole_name(roleName);

            Log.d(TAG, "Calling QsSdk.pay with order: " +
                "cpOrderId=" + order.getCp_order_number() +
                ", userId=" + order.getUser_id() +
                ", productId=" + order.getProduct_id() +
                ", productName=" + order.getProps_name() +
                ", productPrice=" + order.getPrice() +
                ", serverId=" + order.getServer_id() +
                ", roleId=" + order.getRole_id());

            // The payment result comes back later through the listener's onPayFinish. Errors
            // before this point use the same callback name with code -1.
            QsSdk.pay(order);
        } catch (JSONException e) {
            // Both catch blocks report through onPayFinish with code -1, so script handles
            // failures and SDK results in one place.
            Log.e(TAG, "pay JSON parse error: " + e.getMessage());
            e.printStackTrace();
            sendErrorToJS("pay", "JSON parse error: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "pay error: " + e.getMessage());
            e.printStackTrace();
            sendErrorToJS("pay", "Pay error: " + e.getMessage());
        }
    }

    /**
     * Exit game
     */
    public static void exitGame() {
        Log.d(TAG, "exitGame called from TypeScript");
        // Unlike login or pay, a missing Context here is only logged. The script receives no error
        // callback.
        if (instance == null || instance.mContext == null) {
            Log.e(TAG, "exitGame: SDK not initialized");
            return;
        }
        try {
            // Called directly on the caller's thread, whereas hideAgeTips posts its SDK call to
            // the UI thread.
            QsSdk.onExitGame();
            Log.d(TAG, "exitGame: called");
        } catch (Exception e) {
            Log.e(TAG, "exitGame error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Hide age tips
     */
    public static void hideAgeTips() {
        Log.d(TAG, "hideAgeTips called from TypeScript");
        if (instance == null || instance.mContext == null) {
            Log.e(TAG, "hideAgeTips: SDK not initialized");
            return;
        }

        try {
            // runOnUiThread only queues the call, so the "success" log below means posted, not
            // executed. A null activity would throw and be caught here.
            SDKWrapper.shared().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QsSdk.hideAgeTips();
                }
            });
            Log.d(TAG, "hideAgeTips: success");
        } catch (Exception e) {
            Log.e(TAG, "hideAgeTips error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Track event
     */
    public static void trackEvent(String eventParams) {
        Log.d(TAG, "trackEvent called from TypeScript: " + eventParams);
        if (instance == null || instance.mContext == null) {
            Log.e(TAG, "trackEvent: SDK not initialized");
            return;
        }

        try {
            // Values are flattened to strings exactly as in callPlatformFunc, but no funType is
            // added and no result listener is passed.
            JSONObject params = new JSONObject(eventParams);
            Map<String, Object> paramsMap = new HashMap<>();

            java.util.Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = params.get(key);
                paramsMap.put(key, value.toString());
            }

            // 使用统一的 call 方法调用广告追踪
            QsSdk.call(com.zalneria.qssdk.constants.QSFunType.FUN_AD_TYPE, 0, paramsMap);

            // No result or error ever reaches script from this method. Parse and SDK failures are
            // only logged.
            Log.d(TAG, "trackEvent: success");
        } catch (JSONException e) {
            Log.e(TAG, "trackEvent JSON parse error: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "trackEvent error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Upload role info
     * @param roleInfoParams JSON string with role info (without type, type is a param)
     * @param type The report type
     */
    public static void uploadRoleInfo(String roleInfoParams, int type) {
        Log.d(TAG, "uploadRoleInfo called from TypeScript: type=" + type + ", " + roleInfoParams);
        if (instance == null || instance.mContext == null) {
            Log.e(TAG, "uploadRoleInfo: SDK not initialized");
            return;
        }

        try {
            JSONObject params = new JSONObject(roleInfoParams);

            // Role level defaults to "1" and the other fields to empty strings. The report type
            // comes from the separate parameter, not from the JSON.
            QsReportUserGameData data = new QsReportUserGameData();
            data.setServer_id(params.optString("serverId", ""));
            data.setServer_name(params.optString("serverName", ""));
            data.setRole_id(params.optString("roleId", ""));
            data.setRole_name(params.optString("roleName", ""));
            data.setRole_level(params.optString("roleLevel", "1"));
            data.setUser_id(params.optString("userId", ""));
            data.setType(type);

            Log.d(TAG, "Calling QsSdk.doReportRoleInfo: " +
                "serverId=" + params.optString("serverId") +
                ", roleId=" + params.optString("roleId") +
                ", roleName=" + params.optString("roleName") +
                ", roleLevel=" + params.optString("roleLevel") +
                ", type=" + type);

            // No callback is registered. Failures in parsing or reporting are only logged.
            QsSdk.doReportRoleInfo(data);
        } catch (JSONException e) {
            Log.e(TAG, "uploadRoleInfo JSON parse error: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "uploadRoleInfo error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Get package name
     */
    public static String getPackageName() {
        // Before init(Context) has run, this returns an empty string, not null.
        if (instance == null || instance.mContext == null) {
            Log.e(TAG, "getPackageName: Context not initialized");
            return "";
        }

        String packageName = instance.mContext.getPackageName();
        Log.d(TAG, "getPackageName: " + packageName);
        return packageName;
    }

    /**
     * Get device ID (Android ID, or a generated fallback)
     * @return Device ID string
     */
    public static String getDeviceId() {
        // An empty string is returned when Context is missing. Any exception after this point
        // yields the generated fallback ID instead.
        if (instance == null || instance.mContext == null) {
            Log.e(TAG, "getDeviceId: Context not initialized");
            return "";
        }

        try {
            // Reads the platform's per-device ANDROID_ID through the context's content resolver.
            String deviceId = android.provider.Settings.Secure.getString(
                instance.mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
            );

            // If Android ID is invalid, generate a fallback
            if (deviceId == null || deviceId.isEmpty() || "9774d56d682e549c".equals(deviceId)) {
                // Reached for a null or empty ID, or for the one fixed value checked above. The
                // fallback is derived from build properties, so it is the same on every call.
                deviceId = generateFallbackDeviceId();
                Log.w(TAG, "Android ID invalid, using fallback: " + deviceId);
            }

            Log.d(TAG, "getDeviceId: " + deviceId);
            return deviceId;
        } catch (Exception e) {
            Log.e(TAG, "getDeviceId error: " + e.getMessage());
            e.printStackTrace();
            // An exception from the settings lookup also falls back, so this path never returns an
            // empty string.
            return generateFallbackDeviceId();
        }
    }

    /**
     * Generate a fallback device ID when Android ID is not available
     */
    private static String generateFallbackDeviceId() {
        // Generate a UUID based on device info
        String deviceInfo = android.os.Build.BOARD +
                android.os.Build.BRAND +
                android.os.Build.DEVICE +
                android.os.Build.MANUFACTURER +
                android.os.Build.MODEL +
                android.os.Build.PRODUCT;

        // The high 64 bits are the sign-extended hash of the concatenated build fields. The low 64
        // bits hold the serial hash shifted into the top half and the fingerprint hash in the
        // bottom half. The 0xffffffffL mask keeps a negative fingerprint hash, such as -1, from
        // filling the serial half with ones.
        java.util.UUID uuid = new java.util.UUID(
                deviceInfo.hashCode(),
                ((long) android.os.Build.SERIAL.hashCode() << 32) | (android.os.Build.FINGERPRINT.hashCode() & 0xffffffffL)
        );

        // Standard 36-character hex-and-dash UUID text.
        return uuid.toString();
    }

    /**
     * Send data to JavaScript
     */
    private static void sendToJS(String methodName, String jsonData) {
        // The expression is guarded by window.QsSdkBridge, so nothing runs if that object is
        // absent. Backslashes are doubled first so the escapes added afterwards are not doubled
        // again. For example, a msg of it's ends up as '{"msg":"it\'s"}' inside the single-quoted
        // literal.
        Log.d(TAG, "sendToJS called: method=" + methodName + ", data=" + jsonData);

        // Call QsSdkBridge method directly instead of using event system
        final String script = String.format(
            "window.QsSdkBridge && window.QsSdkBridge.%s('%s')",
            methodName,
            jsonData.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
        );

        Log.d(TAG, "Will execute JS: " + script);

        // Callers run on SDK or UI threads, while evalString must run on the engine's game thread.
        // Delivery is therefore asynchronous and happens after this method returns.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Executing JS in GL thread");
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Send error to JavaScript
     */
    private static void sendErrorToJS(String action, String error) {
        // Errors reuse the success callback names: "pay" gives onPayFinish, "init" gives
        // onInitFinish, and "callPlatformFunc" gives onCallPlatformFuncFinish. The fixed code -1
        // lets script tell them apart, and msg and error carry the same text.
        try {
            JSONObject result = new JSONObject();
            result.put("code", -1);
            result.put("msg", error);
            result.put("error", error);
            // Send error via the standard callback event
            sendToJS("on" + capitalizeFirstLetter(action) + "Finish", result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Capitalize first letter of a string
     */
    private static String capitalizeFirstLetter(String str) {
        // Null or empty input is returned unchanged, so sendToJS would receive "onnullFinish" or
        // "onFinish".
        if (str == null || str.isEmpty()) {
            return str;
        }
        // Only the first character changes. For example, "logout" becomes "Logout".
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Get QsSdkWrapper instance
     */
    public static QsSdkWrapper getInstance() {
        // Returns null until a wrapper has been constructed.
        Log.d(TAG, "getInstance called, instance=" + (instance != null));
        return instance;
    }

    /**
     * Interface for init callback
     */
    public interface OnSdkInitCallback {
        /**
         * Invoked from onInitFinish once per SDK init result, before the script receives its
         * onInitFinish call.
         */
        void onInitComplete();
    }

    /**
     * Set init complete callback
     */
    public static void setOnSdkInitCallback(OnSdkInitCallback callback) {
        // Replaces any earlier callback, and passing null disables it. It only takes effect if set
        // before onInitFinish fires.
        sInitCallback = callback;
    }

    // Activity lifecycle methods

    @Override
    public void onResume() {
        // This and the following lifecycle overrides do nothing until onInitFinish has set the
        // flag, so events before SDK init are dropped, not queued.
        if (sdkInitialized) {
            QsSdk.LifeCycle.onResume();
        }
    }

    @Override
    public void onPause() {
        if (sdkInitialized) {
            QsSdk.LifeCycle.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (sdkInitialized) {
            QsSdk.LifeCycle.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (sdkInitialized) {
            QsSdk.LifeCycle.onStop();
        }
    }

    @Override
    public void onStart() {
        if (sdkInitialized) {
            QsSdk.LifeCycle.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (sdkInitialized) {
            QsSdk.LifeCycle.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the SDK's exit handling, like exitGame, but are gated on
        // sdkInitialized instead of instance and Context.
        if (sdkInitialized) {
            QsSdk.onExitGame();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdkInitialized) {
            QsSdk.LifeCycle.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (sdkInitialized) {
            QsSdk.LifeCycle.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This and the remaining overrides hand off to ActivityLifecycleDelegate with this
        // wrapper. They do not check sdkInitialized here.
        ActivityLifecycleDelegate.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        ActivityLifecycleDelegate.onLowMemory(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ActivityLifecycleDelegate.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ActivityLifecycleDelegate.onSaveInstanceState(this, outState);
    }
}
