/*
 * Provides static key-value storage over the host's LuffyDelegate, which is fetched once from
 * ServiceManager. Most single-key accessors use the repository name the delegate reports at call
 * time, while the overloads taking repoName address that repository directly. Lists are kept as
 * one '#'-joined string and Serializable maps as Base64 Java serialization, both stored through
 * putString and read back through getString. initLuffy sets the delegate up and starts an update,
 * while updateCached and addRemoteUpdateListener adapt this class's callback types to the
 * delegate's own.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

import android.content.Context;
import android.util.Base64;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyResponse;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CachedDataUtils {

    /**
     * Suffix that getPropertyName appends to keys when needOwenTag is true; null or empty disables
     * suffixing, and the value is read fresh on every call.
     */
    public static String ownerTag;

    /**
     * Resolved once during class initialization, so HostService must be obtainable from
     * ServiceManager before any member of this class is first used.
     */
    private static final LuffyDelegate luffy = ServiceManager.getService(HostService.class)
            .getLuffyDelegate();

    public static void initLuffy(Context context) {
        luffy.initLuffy(context);
        // Passes null as the updater, the same value updateCached forwards when given no request.
        luffy.updateLuffy(null);
    }

    public static void updateCached(CachedRequest request) {
        // The lambda defers request() until the delegate calls it, then copies success, message
        // and configs into a LuffyResponse; a null request is forwarded as null.
        luffy.updateLuffy(request == null ? null : () -> {
            SettingResponse response = request.request();
            return new LuffyResponse(response.getSuccess(), response.getMessage(),
                    response.getConfigs());
        });
    }

    public static void addRemoteUpdateListener(String key, CachedUpdateListener listener,
                                               boolean needOwenTag) {
        luffy.addRemoteUpdateListener(key, new LuffyUpdateListener() {
            @Override
            public void onUpdate() {
                // Null listeners are accepted at registration and only skipped when an update
                // fires.
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        }, needOwenTag);
    }

    public static void clear(String key) {
        luffy.clear(key);
    }

    public static Map<String, Object> getAll(String key) {
        return luffy.getAll(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return luffy.getBoolean(getSpRepoName(), key, def);
    }

    public static float getFloat(String key, float def) {
        return luffy.getFloat(getSpRepoName(), key, def);
    }

    public static int getInt(String key, int def) {
        return luffy.getInt(getSpRepoName(), key, def);
    }

    public static ArrayList<String> getList(String key) {
        String stringKey = luffy.getString(getSpRepoName(), key, "");
        // A missing key reads back as the "" default, so both a missing key and an empty stored
        // string return null rather than an empty list.
        if ("".equals(stringKey)) {
            return null;
        }
        // Values written by setList end in '#', and split drops trailing empty strings: "a#b#"
        // gives [a, b].
        String[] arr = stringKey.split("#");
        return new ArrayList<String>(Arrays.asList(arr));
    }

    public static ArrayList<String> getList(String key, boolean needOwenTag) {
        return getList(getPropertyName(key, needOwenTag));
    }

    public static long getLong(String key, long def) {
        return luffy.getLong(getSpRepoName(), key, def);
    }

    private static Object getObject(String key) throws IOException, ClassNotFoundException {
        String wordBase64 = getString(key);
        // 将base64的字符串解码成字节数组
        if (StringUtil.isNullOrEmpty(wordBase64)) {
            return null;
        }
        // Uses the same DEFAULT flags that putObject used to encode, so the bytes round-trip.
        byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
        // 将字节数组包装到字节流内
        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
        // 创建对象字节输入流
        ObjectInputStream ois = new ObjectInputStream(bais);
        // 从对象“流”中取出数据
        Object obj = ois.readObject();
        bais.close();
        ois.close();
        return obj;
    }

    private static String getPropertyName(String key, boolean needOwenTag) {
        if (needOwenTag) {
            if (ownerTag != null && !ownerTag.isEmpty()) {
                // The contains check keeps the suffix from stacking: "vip" with ownerTag "cn"
                // becomes "vip_cn", and passing "vip_cn" again leaves it unchanged.
                if (!key.contains(ownerTag)) {
                    key = key + "_" + ownerTag;
                }
            }
        }
        return key;
    }

    public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(Context context,
                                                                                               String key, Map<K, V> map) {
        // Any failure is swallowed, so the previously stored value stays; a null map writes
        // nothing because putObject returns early.
        try {
            putObject(context, key, map);
        } catch (Exception e) {
        }
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(Context context,
                                                                                                    String key) {
        try {
            // The cast is unchecked, so mismatched key or value types surface only when entries
            // are used; any exception yields null, the same result as a missing key.
            return (Map<K, V>) getObject(key);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The name is asked of the delegate on every access rather than cached here.
     */
    private static String getSpRepoName() {
        return luffy.getSpRepoName();
    }

    public static String getString(String key) {
        return luffy.getString(getSpRepoName(), key, "");
    }

    public static String getString(String key, String def) {
        return luffy.getString(getSpRepoName(), key, def);
    }

    public static JSONObject optJsonObject(String key) {
        return luffy.optJsonObject(key);
    }

    public static void putBoolean(String key, boolean value) {
        luffy.putBoolean(getSpRepoName(), key, value);
    }

    public static void putFloat(String key, float value) {
        luffy.putFloat(getSpRepoName(), key, value);
    }

    public static void putInt(String key, int value) {
        luffy.putInt(getSpRepoName(), key, value);
    }

    public static void putLong(String key, long value) {
        luffy.putLong(getSpRepoName(), key, value);
    }

    private static void putObject(Context context, String key, Object object) throws IOException {
        // Returning early leaves any existing entry for the key untouched instead of clearing it.
        if (object == null) {
            return;
        }

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建字节对象输出流
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // 然后将得到的字符数据装载到ObjectOutputStream
        oos.writeObject(object);
        // 将字节流编码成base64的字符窜
        String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        // Stored in the default repository, which is where getObject reads it back through
        // getString.
        putString(key, oAuth_Base64);
    }

    public static void putString(String key, double value) {
        // Stored as the double's string form, e.g. 1.5 becomes "1.5", and is read back only as a
        // string.
        luffy.putString(getSpRepoName(), key, value + "");
    }

    public static void putString(String key, String value) {
        luffy.putString(getSpRepoName(), key, value);
    }

    public static void remove(String key) {
        luffy.remove(getSpRepoName(), key);
    }

    public static void setList(String key, List<String> value, boolean needOwenTag) {
        setList(getPropertyName(key, needOwenTag), value);
    }

    public static void setList(String key, List<String> value) {
        // A null or empty list writes nothing, so an earlier stored list remains readable.
        if (value != null && value.size() > 0) {
            String stringValue = "";
            for (String item : value) {
                // Empty items are replaced by a space so that a trailing empty item survives the
                // split: [a, ""] is stored as "a# #" and reads back as [a, " "].
                item = "".equals(item) ? " " : item;
                // Every item gets a trailing '#', e.g. [x, y] becomes "x#y#", which getList relies
                // on.
                stringValue += item + "#";
            }
            luffy.putString(getSpRepoName(), key, stringValue);
        }
    }

    /**
     * Supplier that updateCached wraps; it runs only when the delegate triggers the update.
     */
    public interface CachedRequest {
        SettingResponse request();
    }

    /**
     * These repoName overloads bypass getSpRepoName and reach the named repository directly.
     */
    public static boolean getBoolean(String repoName, String key, boolean def) {
        return luffy.getBoolean(repoName, key, def);
    }

    public static float getFloat(String repoName, String key, float def) {
        return luffy.getFloat(repoName, key, def);
    }

    public static int getInt(String repoName, String key, int def) {
        return luffy.getInt(repoName, key, def);
    }

    public static long getLong(String repoName, String key, long def) {
        return luffy.getLong(repoName, key, def);
    }

    public static String getString(String repoName, String key, String def) {
        return luffy.getString(repoName, key, def);
    }

    public static void putBoolean(String repoName, String key, boolean value) {
        luffy.putBoolean(repoName, key, value);
    }

    public static void putFloat(String repoName, String key, float value) {
        luffy.putFloat(repoName, key, value);
    }

    public static void putInt(String repoName, String key, int value) {
        luffy.putInt(repoName, key, value);
    }

    public static void putLong(String repoName, String key, long value) {
        luffy.putLong(repoName, key, value);
    }

    public static void remove(String repoName, String key) {
        luffy.remove(repoName, key);
    }

    public static void putString(String repoName, String key, double value) {
        // Same string conversion as the single-key version, e.g. 2.0 is stored as "2.0".
        luffy.putString(repoName, key, value + "");
    }

    public static void putString(String repoName, String key, String value) {
        luffy.putString(repoName, key, value);
    }

}
