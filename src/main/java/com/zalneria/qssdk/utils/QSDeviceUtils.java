/*
 * Builds identity strings for the SDK: a JSON of app version info, a JSON of device attributes,
 * and an underscore-joined device id. The device id combines the Android ID with a random UUID
 * that is created once and stored in the "OnlyId" preferences, so later calls reuse it.
 * getDeviceInfo also lets the SDK handler fill the OAID through a map it passes in.
 */
package com.zalneria.qssdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.common.util.DeviceUtil;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.openapi.QsSdkHandler;
import com.zalneria.qssdk.utils.bean.AppInfoVersion;
import com.zalneria.qssdk.utils.bean.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QSDeviceUtils {

    /**
     * The channel argument fills both channel_version and qs_version. The version code becomes a
     * string by concatenation with an empty string.
     */
    public static String getAppInfoVer(Context context, String channel) {
        AppInfoVersion appInfoVersion = new AppInfoVersion();
        appInfoVersion.setApp_version_code(DeviceUtil.getVersionCode(context) + "");
        appInfoVersion.setApp_version_name(DeviceUtil.getVersionName(context));
        appInfoVersion.setChannel_version(channel);
        appInfoVersion.setQs_version(channel);
        return JsonUtils.toJson(appInfoVersion);
    }

    /**
     * Synchronized so two first-time callers in this process cannot both see an empty preference
     * and store different UUIDs. With isIMEI2 true, or when the system Android ID is empty, the
     * Android ID slot is "0". The result is 0_<androidId>_0_0_0_<uuid>, e.g.
     * 0_abc123_0_0_0_<stored uuid>.
     */
    public static synchronized String getDeviceId(Context context, boolean isIMEI2) {
        String androidId = "0";
        if (!isIMEI2) {
            String systemAndroidId = DeviceUtil.getAndroidId(context);
            if (!TextUtils.isEmpty(systemAndroidId)) {
                androidId = systemAndroidId;
            } else {
                androidId = "0";
            }
        }
        String installId = SPUtils.getInstance("OnlyId").getString("QS_device_id_new", "");
        if (TextUtils.isEmpty(installId)) {
            installId = getInstallId();
            //保存这个 Device ID
            SPUtils.getInstance("OnlyId").put("QS_device_id_new", installId);
        }
        return String.format("0_%1$s_%2$s_%3$s_%4$s_%5$s",
                androidId,
                "0",
                "0",
                "0",
                installId);
    }

    public static String getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDevice_name(DeviceUtil.getDeviceName());
        deviceInfo.setJailbreak(DeviceUtil.isRootSystem() ? 1 : 0);
        deviceInfo.setResolution(DeviceUtil.getResolution(context));
        deviceInfo.setAndroid_id(DeviceUtil.getAndroidId(context));
        deviceInfo.setNet_isp(DeviceUtil.getNetOperator(context));
        deviceInfo.setSys_version(DeviceUtil.getAndroidVerion());
        deviceInfo.setNet_status(DeviceUtil.getNetworkType(context));
        deviceInfo.setIdfa("");
        deviceInfo.setIdfv("");
        // The map acts as an out-parameter. The preset empty oaid keeps the toString below from
        // failing if the FUN_AD_TYPE call leaves the key unchanged, and whatever value sits under
        // oaid after the call is used.
        Map<String, Object> map = new HashMap<>();
        map.put("oaid", "");
        QsSdkHandler.getInstance().call(QSFunType.FUN_AD_TYPE, 1, map, null);
        deviceInfo.setOaid(map.get("oaid").toString());
        return JsonUtils.toJson(deviceInfo);
    }

    private static String realizeDeviceId(Context context,String key) {
        String imei = getInstallId();//随机Id
        String result = "0";
        if ("QS_device_id_new".equals(key)) {
            String androidId = DeviceUtil.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                result = androidId;
            }
        }
        return String.format("0_%1$s_%2$s_%3$s_%4$s_%5$s",
                result,
                "0",
                "0",
                "0",
                imei);
    }

    /**
     * Returns a new random UUID on every call. Only the copy saved by getDeviceId stays stable.
     */
    private static String getInstallId() {
        return UUID.randomUUID().toString();
    }

}
