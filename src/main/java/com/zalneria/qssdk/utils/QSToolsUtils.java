/*
 * Helpers for a cloud phone setup: reading a promoteId from a JSON file under the app's external
 * files path, and broadcasting payment details to the package named in a URI. Also provides a
 * check for whether any of several strings is empty.
 */
package com.zalneria.qssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.qssdk.manager.config.ConfigHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QSToolsUtils {

    /**
     * 获取云手机推广id
     */
    public static String getCloudPromoteId(Context context) {
        // Returns an empty string when the file is missing, cannot be read, or has no promoteId.
        // Errors are printed rather than thrown.
        String promoteId = "";
        String filePath = "/sdcard/Android/data/" + context.getPackageName() + "/files/base_params_config_sq.json";
        //文件存在的话就解析
        if (new File(filePath).exists()) {
            BufferedReader reader = null;
            StringBuilder strBuilder = new StringBuilder();
            try {
                reader = new BufferedReader(new FileReader(filePath));
                String str;
                // Lines are joined without separators, which does not affect JSON parsing because
                // newlines between tokens are only whitespace.
                while ((str = reader.readLine()) != null) {
                    strBuilder.append(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even after a read failure. A partial or empty buffer then fails to parse and
            // the method returns the empty default.
            try {
                JSONObject jsonObject = new JSONObject(strBuilder.toString());
                promoteId = jsonObject.getString("promoteId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return promoteId;
    }

    /**
     * 判断字符串中是否有空串
     */
    public static boolean isEmpty(String ... strs) {
        // Returns true if any argument is null or empty. With no arguments the loop never runs, so
        // the result is false.
        for (String str : strs) {
            if (TextUtils.isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送给云手机广播
     */
    public static void sendCloudBoardCast(String orderId, String money, Activity activity) {
        // The intent is limited to the package given by the URI host. Its extra is a JSON object
        // with the order id, the amount, and the configured SDK package id, app secret and app id.
        Uri cloudUri = Uri.parse("package://com.cloudapp.cloud");
        Intent intent = new Intent("com.cloudapp.cloud.PAYMENT_URL");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("money", money);
        map.put("packageIdQsSdk", ConfigHandler.getInstance().getQsConfigParamsBean().getQsSdkPackageId());
        map.put("appSecretQsSdk", ConfigHandler.getInstance().getQsConfigParamsBean().getQsSdkAppSecret());
        map.put("appIdQsSdk", ConfigHandler.getInstance().getQsConfigParamsBean().getQsSdkAppId());
        intent.putExtra("payment_url",  JsonUtils.toJson(map));
        intent.setData(cloudUri);
        intent.setPackage(cloudUri.getHost());
        activity.sendBroadcast(intent);
    }
}
