/*
 * Collects device, network, locale, SIM and app details as strings, each method reading a system
 * service, a system setting, Build fields or the file system, mostly independently of the others.
 * Most lookups catch failures and fall back to a placeholder such as "", "0", "other" or "NETWORK
 * UNAVAILABLE". Shared state is limited to two static caches, the WebView user agent filled
 * asynchronously on the UI thread and the SDK version string, plus a device cookie kept in default
 * shared preferences.
 */
package com.zalneria.android.framework.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.crypt.EncryptUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Method and field names looked up by reflection on AppOpsManager in isNotificationEnabled.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Written by the task getUA posts to the UI thread and read by later getUA calls, hence
     * volatile; stays null until that task has run.
     */
    public static volatile String mUserAgent;
    /**
     * Cache for getSDKVersion, filled on its first call.
     */
    public static String mSDKVersion;

    /**
     * Never returns null: a missing ID or a failed lookup becomes the empty string.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Release "11" gives "Android11"; an empty release gives "Android1.0".
     */
    @SuppressWarnings("deprecation")
    public static String getAndroidVerion() {
        String version = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(version)) {
            version = "1.0";
        }
        return "Android" + version;
    }

    public static String getAudioVolume(Context context) {
        AudioManager audoManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Current volume index of the music stream, returned as a decimal string.
        int audioVolume = audoManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.d("audioVolume: " + audioVolume);
        return String.valueOf(audioVolume);
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getCurrency() {
        // Currency.getInstance throws IllegalArgumentException for a default locale whose country
        // has no supported currency, and nothing here catches it.
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }

    public static String getDeviceBrand() {
        // Passes the brand through EncryptUtils.toBase64fromString and substitutes "0" when that
        // returns null.
        String brand = EncryptUtils.toBase64fromString(Build.BRAND);
        if (brand == null) {
            brand = "0";
        }
        return brand;
    }

    /**
     * Returns a 10-letter random token, created on the first call and stored under "device_cookie"
     * in default shared preferences so later calls reuse it.
     */
    public static String getDeviceCookie(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String cookie = sharedPreferences.getString("device_cookie", "");
        if (!TextUtils.isEmpty(cookie)) {
            return cookie;
        }
        Random rand = new Random();
        char[] array = new char[10];
        for (int i = 0; i < array.length; i++) {
            // Each letter picks base 65 ('A') or 97 ('a') by coin flip and adds 0 to 25, e.g. 97 +
            // 2 gives 'c', so only ASCII letters appear.
            array[i] = (char) ((rand.nextInt(2) % 2 == 0 ? 65 : 97) + rand.nextInt(26));
        }
        cookie = String.valueOf(array);
        sharedPreferences.edit().putString("device_cookie", cookie).apply();
        return cookie;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Builds a digit string from a fixed prefix plus the last decimal digit of the length of eight
     * Build fields, e.g. a 7-character BOARD adds 7 and a 12-character MODEL adds 2. That string's
     * hashCode fills the high 64 bits of the UUID and the serial's hashCode the low 64 bits, so
     * the value repeats on the same device.
     */
    private static String getDeviceUUID() {
        try {
            int board_code = Build.BOARD.length() % 10;
            int brand_code = Build.BRAND.length() % 10;
            int device_code = Build.DEVICE.length() % 10;
            int hard_code = Build.HARDWARE.length() % 10;
            int id_code = Build.ID.length() % 10;
            int lang_code = Build.MODEL.length() % 10;
            int pro_code = Build.PRODUCT.length() % 10;
            int ser_code = Build.SERIAL.length() % 10;
            String formatter = "3883756" + board_code + brand_code + device_code + hard_code + id_code + lang_code + pro_code + ser_code;
            UUID uuid = new UUID(formatter.hashCode(), Build.SERIAL.hashCode());
            return uuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading a Build field throws; %S upper-cases whatever
        // getRandomString(12) returns, behind the prefix "YF".
        return String.format("YF%S", getRandomString(12));
    }

    public static String getFactory() {
        return Build.MANUFACTURER;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Uses the application context for the Wi-Fi service. Returns "" for a null context or
     * service, null when there is no connection info, and the upper-cased address otherwise; an
     * exception leaves whatever was read.
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        if (context == null) return "";
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) return "";
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) return null;
            mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac)) mac = mac.toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Below Android M reads the address from WifiInfo, otherwise from the network interface; the
     * log call runs getMacAddressAfterM on every call, on older versions too.
     */
    public static String getMACAddress(Context context) {
        LogUtils.d(getMacAddressAfterM());
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? getLocalMacAddressFromWifiInfo(context) : getMacAddressAfterM();
    }

    /**
     * Asks SystemProperties through reflection for the wifi.interface name, defaulting to "wlan0",
     * then formats that interface's hardware address. If that yields nothing it runs cat on
     * /sys/class/net/<name>/address and concatenates the trimmed lines. Any exception, including a
     * null interface, returns what was built so far, usually "".
     */
    private static String getMacAddressAfterM() {
        String interfaceName = "";
        String macSerial = "";
        try {
            //反射
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            interfaceName = get.invoke(null, new Object[]{"wifi.interface", "wlan0"}).toString();

            NetworkInterface network = NetworkInterface.getByName(interfaceName);
            byte[] mac = network.getHardwareAddress();
            StringBuilder buffer = new StringBuilder();
            for (byte b : mac != null ? mac : new byte[0]) {
                // %02X prints a negative byte as its unsigned value, so bytes {0x0A, (byte) 0xFF}
                // give "0A:FF:" before the trailing colon is dropped.
                buffer.append(String.format("%02X:", b));
            }
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            macSerial = buffer.toString();

            if (TextUtils.isEmpty(macSerial)) {
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/" + interfaceName + "/address");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                String line = null;

                while ((line = input.readLine()) != null) {
                    macSerial += line.trim();
                }
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Returns the first line of the wlan0 address file, null if the file is empty, or "0" when it
     * can't be read.
     */
    public static String getMacfromMarshmallow() {
        String macAddress;

        try (BufferedReader br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macAddress = br.readLine();
        } catch (IOException e) {
            macAddress = "0";
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * Scans all interfaces for one named wlan0, ignoring case; returns "" if it has no hardware
     * address and "0" if none matches or enumeration fails.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the SIM operator name only when READ_PHONE_STATE is granted to the caller or this
     * app; otherwise, and on a missing service or an exception, the result stays "other".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getNetOperator(Context context) {
        String ret = "other";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return ret;
        }
        try {
            if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                ret = manager.getSimOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps the active connection to a label: Wi-Fi returns the framework type name, mobile returns
     * 2G, 3G, 4G or 5G by subtype, and no connection, a SecurityException or any other connection
     * type returns "NETWORK UNAVAILABLE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "NETWORK UNAVAILABLE";
        }
        NetworkInfo info = null;
        try {
            info = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
        }
        if (info == null || !info.isConnected()) {
            return "NETWORK UNAVAILABLE";
        }
        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            return info.getTypeName();
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case 20: //NETWORK_TYPE_NR
                    return "5G";
                default:
                    // Unlisted mobile subtypes fall back to the subtype name: TD-SCDMA, WCDMA and
                    // CDMA2000 count as 3G, anything else as "WAP".
                    String subTypeName = info.getSubtypeName();
                    if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName)
                            || "CDMA2000".equalsIgnoreCase(subTypeName)) {
                        return "3G";
                    }
                    return "WAP";
            }
        }
        return "NETWORK UNAVAILABLE";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Draws length characters from the 62-character alphabet and returns EncryptUtils.MD5 of them,
     * not the characters themselves.
     */
    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return EncryptUtils.MD5(sb.toString());
    }

    /**
     * Returns width*height in pixels, e.g. "1080*1920". An Activity reports its window's default
     * display; any other context uses its resources' display metrics.
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context instanceof Activity) {
            WindowManager windowManager = ((Activity) context).getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(dm);
        } else {
            Resources resources = context.getResources();
            dm = resources.getDisplayMetrics();
        }
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSDKVersion() {
        // Build.VERSION.SDK is the API level as a string, e.g. "29"; it is read once and kept in
        // mSDKVersion.
        if (TextUtils.isEmpty(mSDKVersion)) {
            mSDKVersion = Build.VERSION.SDK;
        }
        return mSDKVersion;
    }

    /**
     * Only a ready SIM gets a label: listed MCC+MNC codes map to one of four short codes and any
     * other code gives "other". Absent, PUK- or PIN-locked, network-locked and every other state
     * give "", the listed ones after a log line.
     */
    public static String getSimOperatorName(Context context) {
        String operator = "other";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();

        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                LogUtils.d("getSimOperator()获取的MCC+MNC为：" + simOperator);
                LogUtils.d("getSimOperatorName()方法获取的运营商名称为: " + tm.getSimOperatorName());
                if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
                    operator = "CUCC";   //联通
                } else if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46004".equals(simOperator)
                        || "46007".equals(simOperator)) {
                    operator = "CMCC";   //移动
                } else if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator)) {
                    operator = "CTCC";   //电信
                } else if ("46020".equals(simOperator)) {
                    operator = "CTT";    //铁通
                }
                return operator;
            case TelephonyManager.SIM_STATE_ABSENT:
                LogUtils.i("没有Sim卡");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                LogUtils.i("Sim卡状态锁定，需要PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                LogUtils.i("Sim卡状态锁定，需要PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                LogUtils.i("需要网络PIN码解锁");
                break;
        }
        return "";
    }

    /**
     * The first call posts a task to the UI thread that builds a WebView and stores its user
     * agent, and returns "" at once; calls after that task has run return the cached value. With a
     * null activity nothing is posted and "" is returned.
     */
    public static synchronized String getUA(final Activity activity) {
        if (TextUtils.isEmpty(mUserAgent)) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebView webView = new WebView(activity);
                        WebSettings webSettings = webView.getSettings();
                        mUserAgent = webSettings.getUserAgentString();
                        LogUtils.d("mUserAgent" + mUserAgent);
                    }
                });
            }
            return "";
        } else {
            return mUserAgent;
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            return packageInfo.versionCode;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Falls back to "0" when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "0";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            versionName = "0";
        }
        return versionName;
    }

    public static boolean havaSIMCard(Context ctx) {
        try {
            int simState = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
            // 0 and 1 are TelephonyManager.SIM_STATE_UNKNOWN and SIM_STATE_ABSENT; every other
            // state, locked cards included, counts as having a SIM, and an exception gives false.
            if ((simState == 1) || (simState == 0)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets the connectivity service through QS.app() and returns true as soon as any network
     * reports CONNECTED, logging each state checked until then.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) QS.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (null != infos && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    LogUtils.d(i + "===状态===" + infos[i].getState() + "===类型===" + infos[i].getTypeName());
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls AppOpsManager.checkOpNoThrow by reflection with the OP_POST_NOTIFICATION code, this
     * app's uid and its package, and is true only for MODE_ALLOWED; any reflection or lookup
     * failure gives false.
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(DeviceUtil.CHECK_OP_NO_THROW, Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(DeviceUtil.OP_POST_NOTIFICATION);
            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True if a file named su exists in any of five fixed binary directories.
     */
    public static boolean isRootSystem() {
        try {
            String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
            for (String path : paths) {
                File su = new File(path + "su");
                if (su.exists()) return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Formats "0_<androidId>_0_0_0_<id>", where the IMEI, MAC and IMSI slots are always "0".
     * getAndroidId returns "" rather than null, so an empty ID becomes "0" and the last slot gets
     * a random UUID; a real ID such as "abc" gives "0_abc_0_0_0_0".
     */
    public static String realizeDeviceId(Context context) {
        String android_id = "0";
        if (TextUtils.isEmpty(getAndroidId(context))) {
            android_id = "0";
        } else {
            android_id = getAndroidId(context);
        }
        String imei = "0";
        String wifiMac = "0";
        String display_id = "0";
        String imsi = "0";
        if ("0".equals(android_id)) {
            display_id = UUID.randomUUID().toString();
        }
        return String.format("0_%1$s_%2$s_%3$s_%4$s_%5$s", android_id, imei, wifiMac, imsi, display_id);
    }

    /**
     * Instance method; every call returns "0_0_0_0_0_" followed by a fresh random UUID, so the
     * value changes from call to call.
     */
    public String getInstallId() {
        String wifiMac = "0";
        String android_id = "0";
        String imei = "0";
        String imsi = "0";
        String display_id = "0";
        display_id = UUID.randomUUID().toString();
        return String.format("0_%1$s_%2$s_%3$s_%4$s_%5$s", wifiMac, android_id, imei, imsi, display_id);
    }

    public static String getDeviceName(Context context) {
        // Reads the secure setting "bluetooth_name", which may be null; unlike getDeviceName() it
        // does not use Build.DEVICE.
        return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
    }

    /**
     * 获取屏幕亮度
     */
    public static String getScreenBright(Context ctx) {
        // Returns the raw brightness setting as a string, or null when the setting is not present.
        return Settings.System.getString(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }
}
