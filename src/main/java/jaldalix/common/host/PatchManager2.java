package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.frankie.Frankie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the patch list as one ";"-joined string under SP_PATCH_KEY, in shared preferences named by
 * patchDirName; init() must run first, as patchDirName stays null until then.
 */
public class PatchManager2 {
    private static String patchDirName;
    private static Map<String, String> sdkVersionMap = new HashMap();
    private static final String SP_PATCH_KEY = "patch_sdk_key";
    private static boolean needNotifySubProcess = false;
    private static final String PATCH_SEPARATOR = ";";



    /**
     * Drops stored patches whose sdk version differs from the host's, rewrites the preferences and
     * deletes the dropped files in the background. Throws on a null context or an empty version
     * map.
     */
    private static List<PatchInfo> getPatchesFromSp(Context context) {
        if (context == null) {
            throw new RuntimeException("Context could not be null");
        } else {
            PatchManager2.initSdkVersionMap();
            if (PatchManager2.sdkVersionMap != null && !PatchManager2.sdkVersionMap.isEmpty()) {
                Log.d("Frankie", "getPatchesFromSp");
                SharedPreferences sharedPreferences = context.getSharedPreferences(patchDirName, 0);
                String sdkKey = sharedPreferences.getString(SP_PATCH_KEY, "");
                if (TextUtils.isEmpty(sdkKey)) {
                    return new ArrayList();
                } else {
                    List<PatchInfo> list = PatchUtils.parseItems(sdkKey, PATCH_SEPARATOR);
                    if (list != null && !list.isEmpty()) {
                        boolean needSave = false;
                        Set<String> deletes = new HashSet();
                        Iterator<PatchInfo> iterator = list.iterator();

                        // drop patches whose sdk version no longer matches the host's
                        while (iterator.hasNext()) {
                            PatchInfo bean = iterator.next();
                            if (bean == null || bean.getName() == null) {
                                continue;
                            }
                            // Entries whose name cannot be split into sdk name and version are
                            // kept as they are.
                            Pair nameVersion = PatchUtils.parseSdkNameAndVersion(bean.getName());
                            if (nameVersion == null) {
                                continue;
                            }
                            String sdkName = (String) nameVersion.first;
                            String sdkVersion = (String) nameVersion.second;
                            if (sdkName != null) {
                                String hostSdkVersion = (String) sdkVersionMap.get(sdkName);
                                // An sdk missing from the host map yields null here, so its
                                // patches are dropped too, unless the parsed version is also null.
                                if (!TextUtils.equals(sdkVersion, hostSdkVersion)) {
                                    iterator.remove();
                                    needSave = true;
                                    deletes.add(bean.getName());
                                }
                            }
                        }

                        if (needSave) {
                            // force must be true, or savePatches returns without writing.
                            savePatches(context, list, true);
                            if (!deletes.isEmpty()) {
                                PatchFileUtils.deleteInvalidPatchesAsync(patchDirName, deletes);
                            }
                        }

                        return list;
                    } else {
                        return new ArrayList();
                    }
                }
            } else {
                throw new RuntimeException("UPDATE_VERSION_CODE could not be null");
            }
        }
    }

    /**
     * Reads through the "<package>.frankie" provider, then falls back to the preferences and then
     * to an empty list. Unlike the preference path, this does not filter by sdk version.
     */
    public static List<PatchInfo> getPatchesFromProvider(Context mContext){
        if(mContext == null){
            return new ArrayList<>();
        }
        try {
            Log.d("Frankie", "getPatchesFromProvider" );
            String authorities = "content://" + mContext.getPackageName() + ".frankie";
            Uri uri = Uri.parse(authorities);
            BaseBundle call = mContext.getContentResolver().call(uri, "query", null, null);
            // A null bundle is parsed as an empty string.
            String patches = call != null ? call.getString(SP_PATCH_KEY) : "";
            return PatchUtils.parseItems(patches, PATCH_SEPARATOR);
        } catch (Throwable e) {
            Log.e("Frankie", "getPatchesFromProvider failed", e);
            try {
                SharedPreferences sp = mContext.getSharedPreferences(patchDirName, 0);
                String patches = sp.getString(SP_PATCH_KEY, "");
                return PatchUtils.parseItems(patches, PATCH_SEPARATOR);
            } catch (Throwable e2) {
                Log.e("Frankie", "getPatchesFromProvider failed",e2);
            }
            return new ArrayList<>();
        }
    }

    public static void clearPatches(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(patchDirName, 0).edit();
        editor.putString(SP_PATCH_KEY, "");
        // commit writes synchronously, unlike apply in savePatches.
        editor.commit();
    }


    /**
     * With force false nothing happens. An unchanged joined string skips both the write and the
     * notify, so repeated saves send no notify.
     */
    public static void savePatches(Context context, List<PatchInfo> beanList, boolean force) {
        if (!force) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("Context could not be null");
        } else {
            SharedPreferences prefs = context.getSharedPreferences(patchDirName, 0);
            String patchJson = PatchUtils.joinItems(beanList, PATCH_SEPARATOR);
            if (patchJson.equals(prefs.getString(SP_PATCH_KEY, ""))) {
                return;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(SP_PATCH_KEY, patchJson);
                editor.apply();
                // false means the notify is sent only if updateNeedNotify set needNotifySubProcess
                // earlier.
                notifySubProcess(context, false);
                Log.d("Frankie", "savePatchesList, sp changed! notifySubProcess");
            }
        }
    }
    /**
     * Only IllegalStateException is caught and reported as false; other exceptions propagate.
     */
    public static boolean isSharedPrefsAvailable(Context context) {
        try {
            context.getSharedPreferences(patchDirName, 0);
            Log.d("Frankie", "try to get sp successfully!");
            return true;
        } catch (IllegalStateException e) {
            Log.d("Frankie", "try to get sp failed", e);
            return false;
        }
    }

    public static List<PatchInfo> getPatches(Context context, boolean fromSp) {
        return fromSp ? getPatchesFromSp(context) : getPatchesFromProvider(context);

    }

    /**
     * true always calls "notify"; false calls it only while needNotifySubProcess is set. Failures
     * are logged and swallowed.
     */
    public static void notifySubProcess(Context context, boolean needNotify) {
        try {
            if(needNotify){
                String authorities = "content://" + context.getPackageName() + ".frankie";
                Uri uri = Uri.parse(authorities);
                context.getContentResolver().call(uri, "notify", null, null);
                return;
            }
            if(!needNotify && needNotifySubProcess){
                String authorities2 = "content://" + context.getPackageName() + ".frankie";
                Uri uri2 = Uri.parse(authorities2);
                context.getContentResolver().call(uri2, "notify", null, null);
                return;
            }
        } catch (Exception e) {
            Log.e("Frankie", "sharePref notifySubProcess error!");
            return;
        }



    }

    /**
     * Fetched from Frankie only while empty, and never left null, so callers can call isEmpty on
     * it.
     */
    private static void initSdkVersionMap() {
        if (sdkVersionMap == null || sdkVersionMap.isEmpty()) {
            sdkVersionMap = Frankie.getInstance().getSdkVersionMap();
        }

        if (sdkVersionMap == null) {
            sdkVersionMap = new HashMap();
        }

    }


    /**
     * An empty list gives true and null gives false; otherwise true if any patch supports
     * sub-processes.
     */
    public static boolean isSupportSubProcess(List<PatchInfo> patches) {
        if (patches != null && patches.size() <= 0) {
            return true;
        } else {
            if (patches != null) {
                Iterator<PatchInfo> iterator = patches.iterator();

                while(iterator.hasNext()) {
                    PatchInfo bean = iterator.next();
                    if (bean != null && bean.isSupportSubProcess) {
                        Log.d("Frankie", "isSupportSubProcess:true");
                        return true;
                    }
                }
            }

            Log.d("Frankie", "isSupportSubProcess:false");
            return false;
        }
    }

    /**
     * An empty or null list gives true; any non-null patch with isAsyncLoad false makes it false.
     */
    public static boolean isAsyncLoad(List<PatchInfo> patches) {
        if (patches != null && patches.size() <= 0) {
            Log.d("Frankie", "list.size()==0;isAsyncLoad:true");
            return true;
        } else {
            if (patches != null) {
                Iterator<PatchInfo> iterator = patches.iterator();

                while(iterator.hasNext()) {
                    PatchInfo bean = iterator.next();
                    if (bean != null && !bean.isAsyncLoad) {
                        Log.d("Frankie", "isAsyncLoad:false");
                        return false;
                    }
                }
            }

            Log.d("Frankie", "isAsyncLoad:true");
            return true;
        }
    }


    /**
     * Acts only when needNotify is true. A non-empty list with no sub-process patch leaves the
     * previous flag value.
     */
    public static void updateNeedNotify(List<PatchInfo> beans, boolean needNotify) {
        if(!needNotify){
            return;
        }
        if (beans != null && beans.size() <= 0) {
            needNotifySubProcess = false;
        } else {
            if (beans != null && beans.size() > 0) {
                for(int i = 0; i < beans.size(); ++i) {
                    if (beans.get(i).isSupportSubProcess) {
                        needNotifySubProcess = true;
                    }
                }
            } else {
                needNotifySubProcess = false;
            }

            Log.d("Frankie", "checkNeedNotifySubProcess:" + needNotifySubProcess);
        }
    }

    public static void init() {
        patchDirName = Frankie.getInstance().getFrankieConfig().getPatchDirName();
    }




}
