/*
 * Helpers for the patch pipeline: converting patch lists and string maps to and from text, reading
 * an SDK name and version out of a patch name, and checking patch files by MD5. Lists are stored
 * as PatchInfo text joined by a separator. Maps are stored as a JSON array, where mapToJson writes
 * one object that jsonToMap reads back. verifyPatchDexMd5 requires the MD5 of a patch's
 * classes.dex to equal the decrypted content of its sign.RSA entry, unless the patch carries only
 * native libraries.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meituan.robust.Patch;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchUtils {
    /**
     * separator goes to String.split, so it is a regular expression and characters such as | or .
     * need escaping. Empty items are skipped, so "p1;;p2" with ";" gives two PatchInfo objects,
     * and empty text gives an empty list.
     */
    public static List<PatchInfo> parseItems(String text, String separator) {
        ArrayList patches = new ArrayList();
        if (TextUtils.isEmpty(text)) {
            return patches;
        }
        String[] split = text.split(separator);
        if (split != null) {
            for (String item : split) {
                if (!TextUtils.isEmpty(item)) {
                    patches.add(new PatchInfo(item));
                }
            }
        }
        return patches;
    }

    /**
     * Each element is written with toString, the form parseItems passes to the PatchInfo(String)
     * constructor. Null elements are skipped, and a null list, an empty list or an empty separator
     * gives the empty string.
     */
    public static String joinItems(List<PatchInfo> list, String separator) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(separator)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PatchInfo patchInfo = list.get(i);
            if (patchInfo != null) {
                if (i != 0) {
                    sb.append(separator);
                }
                sb.append(patchInfo.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Expects a JSON array of objects and merges every key of every object into one map, with
     * later duplicates overwriting earlier ones. On a parse error the entries read so far are kept
     * and returned.
     */
    public static Map<String, String> jsonToMap(String json) {
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    JSONArray names = object.names();
                    if (names != null) {
                        for (int j = 0; j < names.length(); j++) {
                            String key = names.getString(j);
                            map.put(key, object.getString(key));
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Frankie", "string2Map Error:" + Log.getStackTraceString(e));
            }
        }
        return map;
    }

    /**
     * A quick text check, not a parse: any string containing { or [ counts as possible JSON, and
     * null or empty text counts as not JSON.
     */
    public static boolean isNotJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        return !text.contains("{") && !text.contains("[");
    }

    /**
     * Strips the config_robust_ prefix and splits the rest at its last underscore, so the name may
     * contain underscores but the version may not. For example, "config_robust_my_sdk_1.2.0" gives
     * ("my_sdk", "1.2.0"). Names without the prefix, or with no underscore after it, give null.
     */
    public static Pair<String, String> parseSdkNameAndVersion(String patchName) {
        try {
            if (patchName != null) {
                if (patchName.startsWith("config_robust_")) {
                    String nameAndVersion = patchName.replaceAll("config_robust_", "");
                    int separatorIndex = nameAndVersion.lastIndexOf("_");
                    return separatorIndex == -1 ? null : new Pair<>(nameAndVersion.substring(0, separatorIndex), nameAndVersion.substring(separatorIndex + 1));
                }
            }
        } catch (Throwable throwable) {
            Log.e("Frankie", "getSdkNameAndVersionFromPatchName failed", throwable);
        }
        return null;
    }

    /**
     * Scans every entry of the file at getTempPath once: it hashes classes.dex, decodes sign.RSA
     * and notes whether so-info.txt is present. A patch with so-info.txt but no classes.dex is
     * marked only-so and accepted without the MD5 comparison. Otherwise both strings must be
     * non-empty and equal. A missing value is reported as an error and any exception through
     * reportException, and both return false.
     */
    public static boolean verifyPatchDexMd5(Patch patch) {
        if (patch == null || TextUtils.isEmpty(patch.getTempPath())) {
            return false;
        }
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(new File(patch.getTempPath())));
            String dexMd5 = "";
            String signMd5 = "";
            boolean hasSoInfo = false;
            boolean hasDex = false;
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                byte[] buffer = new byte[4096];
                if ("classes.dex".equals(nextEntry.getName())) {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    if (digest == null) {
                        return false;
                    }
                    while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        digest.update(buffer, 0, read);
                    }
                    // Md5Utils.toHexString turns the digest into the text form that is compared
                    // with the decrypted sign.RSA content.
                    dexMd5 = Md5Utils.toHexString(digest.digest());
                    hasDex = true;
                }
                if ("sign.RSA".equals(nextEntry.getName())) {
                    // sign.RSA carries the encrypted MD5 that classes.dex must match
                    int read = zipInputStream.read(buffer);
                    // decrypt works on the bytes of the first read of the entry, up to 4096, and
                    // only those read bytes become the expected MD5 string.
                    new PatchSignDecryptor().decrypt(buffer, read);
                    signMd5 = new String(buffer, 0, read, "utf-8");
                }
                if ("so-info.txt".equals(nextEntry.getName())) {
                    hasSoInfo = true;
                }
            }
            zipInputStream.close();
            if (hasSoInfo && !hasDex) {
                patch.setOnlySo(true);
                Log.d("Frankie", "verifyPatchDexMd5, only has so patch");
                return true;
            }
            if (dexMd5.length() >= 1 && signMd5.length() >= 1) {
                return dexMd5.equals(signMd5);
            }
            Log.d("Frankie", "verify failed, length is not legal");
            PatchMonitor.reportError("Utils.verifyPatchDexMd5", "verify failed, length is not legal");
            return false;
        } catch (Throwable throwable) {
            Log.e("Frankie", "verifyDex Error:" + Log.getStackTraceString(throwable));
            PatchMonitor.reportException("Utils.verifyPatchDexMd5", throwable);
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the lowercase MD5 hex of a regular file, or null for an empty path, a missing file,
     * a directory, or an empty result from Md5Utils.
     */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            String md5Hex = Md5Utils.md5Hex(file);
            if (!TextUtils.isEmpty(md5Hex)) {
                return md5Hex.toLowerCase();
            }
        }
        return null;
    }

    /**
     * All entries go into a single object inside a one-element array, the shape jsonToMap reads. A
     * null map gives "[]" and an empty map gives "[{}]"; an entry whose put throws is logged and
     * skipped.
     */
    public static String mapToJson(Map<String, String> map) {
        JSONArray array = new JSONArray();
        if (map != null) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            JSONObject object = new JSONObject();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Log.e("Frankie", "map2String Error:" + Log.getStackTraceString(e));
                }
            }
            array.put(object);
        }
        return array.toString();
    }
}
