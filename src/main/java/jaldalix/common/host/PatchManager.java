/*
 * Two layers share one patch list. The instance side is made once per process by
 * getInstance(Context) and pointed at a folder by init(String). It downloads, checks and applies
 * patches, and keeps in applied what this process has applied. The static side keeps the list in
 * shared preferences and reaches other processes through the "<package>.frankie" provider, whose
 * "query" call returns the list and whose "notify" call announces changes. loadLocalPatch reads
 * the stored list at start; fetchRemotePatch passes a fresh remote list to executePatches, which
 * saves the kept set back.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.FrankieListener;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The patch engine. A patch is the file "&lt;patch dir&gt;/&lt;name&gt;_robust.jar"; it is kept only
 * when its MD5 is the one listed and PatchUtils.verifyPatchDexMd5 passes. A dex patch is then
 * applied through PatchExecutor; a so-only patch puts its libraries in "&lt;patch dir&gt;/so/". Kept
 * patches are stored by the static methods below and applied again by loadLocalPatch on the next start.
 */
public class PatchManager {
    /**
     * Created lazily by getInstance(Context) with double-checked locking; volatile, so no thread
     * sees a partly built instance.
     */
    private static volatile PatchManager sInstance;
    /**
     * Always the application context taken at creation, so the singleton never holds on to an
     * Activity.
     */
    private final Context context;
    private final List<FrankieListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * What this process has applied, matched through PatchInfo equality; it starts empty in every
     * process and is refilled by loadLocalPatch.
     */
    private final List<PatchInfo> applied = new CopyOnWriteArrayList<>();
    /**
     * Set only by init(String); every patch, temp and so file is placed under it.
     */
    private String patchDir;
    private volatile boolean hotFixReady;

    /**
     * Keeps the patch list as one ";"-joined string under SP_PATCH_KEY, in shared preferences named by
     * patchDirName; init() must run first, as patchDirName stays null until then.
     */
    private static String patchDirName;
    /**
     * Maps sdk name to host version; filled from Frankie by initSdkVersionMap and used to filter
     * the stored list.
     */
    private static Map<String, String> sdkVersionMap = new HashMap();
    private static final String SP_PATCH_KEY = "patch_sdk_key";
    /**
     * Raised by updateNeedNotify when a kept patch supports sub-processes; savePatches reads it
     * through notifySubProcess(false).
     */
    private static boolean needNotifySubProcess = false;
    private static final String PATCH_SEPARATOR = ";";

    private PatchManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static PatchManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PatchManager.class) {
                if (sInstance == null) {
                    sInstance = new PatchManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static PatchManager getInstance() {
        return sInstance;
    }

    public void addFrankieListener(FrankieListener listener) {
        listeners.add(listener);
    }

    public void removeFrankieListener(FrankieListener listener) {
        listeners.remove(listener);
    }

    /**
     * A null or empty dir returns false and leaves both patchDir and patchDirName untouched;
     * otherwise the static init also copies Frankie's patch dir name into patchDirName.
     */
    public boolean init(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        patchDir = dir;
        init();
        return true;
    }

    public void loadLocalPatch() {
        // The main process reads the version-filtered preferences, while any other process asks
        // the provider, which does not filter; either way, only patches missing from applied are
        // applied.
        updatePatches(getPatches(context, Frankie.getInstance().getFrankieConfig().isMainProcess()));
        // An exception from getPatchesFromSp, such as for an empty version map, skips this line,
        // so the flag stays false.
        hotFixReady = true;
    }

    public void fetchRemotePatch() {
        // Success passes the remote list to executePatches with no listener; messages and failures
        // are only logged, so applied patches and the stored list stay as they were.
        new PatchRequester(new PatchRequester.Callback() {
            @Override
            public void onFetchRemoteSuccess(List<PatchInfo> patches) {
                executePatches(patches, null);
            }

            @Override
            public void onFetchRemoteMessage(String message) {
                Log.d("Frankie", "fetchRemotePatch: " + message);
            }

            @Override
            public void onFetchRemoteFailed() {
                Log.d("Frankie", "fetchRemotePatch failed");
            }
        }).start();
    }

    /** Applies patches not applied yet (sub-processes call this when the stored list changes). */
    public void updatePatches(List<PatchInfo> patches) {
        // Patches already in applied are skipped, so repeated calls with the same list apply each
        // patch once, while a failed patch stays out of applied and is tried again next time.
        for (PatchInfo info : patches) {
            if (!applied.contains(info)) {
                apply(info);
            }
        }
    }

    /**
     * Makes the given list the kept set: each patch is downloaded (unless already here), checked
     * and applied; a refused one is reported and its file removed; patches no longer listed are
     * dropped. The listener hears whether every patch was kept.
     */
    public void executePatches(List<PatchInfo> patches, PatchExecutor.PatchExecuteListener listener) {
        List<PatchInfo> kept = new ArrayList<>();
        for (PatchInfo info : patches) {
            // Short-circuit order matters: a patch already applied whose file still exists is kept
            // without a download; otherwise it is downloaded, and applied only if the download
            // passed. Example: with A applied and its file present, the list [A, B] keeps A at
            // once and fetches, checks and applies B.
            if ((applied.contains(info) && patchFile(info).exists()) || (download(info) && apply(info))) {
                kept.add(info);
            } else {
                PatchMonitor.reportError("PatchManager.executePatches", "patch refused: " + info.getName());
                // With its file removed and the patch left out of the kept set, a refused patch is
                // not applied on the next start.
                patchFile(info).delete();
            }
        }
        // Names applied in memory but missing from the kept set; they are handed to
        // deleteInvalidPatchesAsync below, while applied itself is left as it is.
        Set<String> stale = new HashSet<>();
        for (PatchInfo old : applied) {
            if (!kept.contains(old)) {
                stale.add(old.getName());
            }
        }
        // Runs before savePatches, so the flag that savePatches consults already matches the new
        // list.
        updateNeedNotify(kept, true);
        // Saving the kept set rather than the requested one drops refused patches from storage.
        savePatches(context, kept, true);
        if (!stale.isEmpty()) {
            PatchFileUtils.deleteInvalidPatchesAsync(Frankie.getInstance().getFrankieConfig().getPatchDirName(), stale);
        }
        if (listener != null) {
            // True only when every requested patch was kept; an empty request also reports true.
            listener.onPatchExecute(kept.size() == patches.size());
        }
    }

    /**
     * Lists only patches applied in this process; if a put throws, that item stays partly filled
     * but is still added.
     */
    public JSONArray getPatchInfos() {
        JSONArray array = new JSONArray();
        for (PatchInfo info : applied) {
            JSONObject item = new JSONObject();
            try {
                item.put("patchName", info.getName()).put("md5", info.getMd5()).put("versionCode", info.versionCode);
            } catch (Exception ignored) {
            }
            array.put(item);
        }
        return array;
    }

    public boolean isHotFixReady() {
        return hotFixReady;
    }

    /** Path of the patched copy of a native library, or "" when no patch brought one. */
    public String getSoPatchInfo(String soName) {
        File so = new File(patchDir, "so" + File.separator + soName);
        return so.isFile() ? so.getAbsolutePath() : "";
    }

    /**
     * Removing inside the loop works because the copy-on-write iterator walks a snapshot; only the
     * in-memory record changes, not files or preferences.
     */
    public void removePatches(Set<String> names) {
        for (PatchInfo info : applied) {
            if (names.contains(info.getName())) {
                applied.remove(info);
            }
        }
    }

    public void removeAllPatches() {
        // Clears only the in-memory record, so a later updatePatches or loadLocalPatch treats
        // every stored patch as new again.
        applied.clear();
    }

    private File patchFile(PatchInfo info) {
        // Example: a patch named fix1 lives at <patchDir>/fix1_robust.jar.
        return new File(patchDir, info.getName() + "_robust.jar");
    }

    private boolean download(PatchInfo info) {
        File target = patchFile(info);
        // Bytes land in <name>.tmp first, so a partial or mismatching download never replaces the
        // target file.
        File temp = new File(patchDir, info.getName() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(30_000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            // The check runs before the rename, so a mismatch leaves any existing target file as
            // it was.
            if (!TextUtils.equals(PatchUtils.getFileMd5(temp.getPath()), info.getMd5())) {
                PatchMonitor.reportError("PatchManager.download", "md5 mismatch: " + info.getName());
                return false;
            }
            // The rename's result is the method's result; after a successful rename, the finally
            // block finds no temp file left to delete.
            return temp.renameTo(target);
        } catch (Throwable t) {
            PatchMonitor.reportException("PatchManager.download", t);
            return false;
        } finally {
            temp.delete();
        }
    }

    private boolean apply(PatchInfo info) {
        boolean ok = false;
        Patch patch = new Patch(info.getName(), patchFile(info).getPath());
        try {
            // A missing file or a false from verifyPatchDexMd5 returns false without any
            // PatchMonitor report, though listeners are still told.
            if (patchFile(info).isFile() && PatchUtils.verifyPatchDexMd5(patch)) {
                // A so-only patch is unpacked into the so folder instead of being given to
                // PatchExecutor.
                if (patch.isOnlySo()) {
                    extractSo(info);
                } else {
                    info.patchedClasses = PatchExecutor.apply(context, patch);
                }
                ok = true;
            }
        } catch (Throwable t) {
            PatchMonitor.reportException("PatchManager.apply", t);
        }
        // Records only the latest attempt, so a failed retry sets it back to false.
        info.isAppliedSuccess = ok;
        if (ok) {
            applied.add(info);
        }
        // Listeners hear every attempt, failed ones included, on the thread that called apply.
        for (FrankieListener listener : listeners) {
            listener.onPatchResult(info.getName(), ok);
        }
        return ok;
    }

    private void extractSo(PatchInfo info) throws Exception {
        File soDir = new File(patchDir, "so");
        // The result of mkdirs is ignored; if the folder cannot be made, the first write throws
        // and apply reports it.
        soDir.mkdirs();
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(patchFile(info)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Only the last path segment is kept, so lib/arm64-v8a/libx.so and
                // lib/armeabi-v7a/libx.so both land on so/libx.so, and the later entry overwrites
                // the earlier one.
                String name = new File(entry.getName()).getName();
                if (!entry.isDirectory() && name.endsWith(".so")) {
                    try (OutputStream out = new FileOutputStream(new File(soDir, name))) {
                        byte[] buffer = new byte[8192];
                        // zip.read stops at the end of the current entry, so each file gets only
                        // its own bytes.
                        for (int n; (n = zip.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    names.add(name);
                }
            }
        }
        // Only the main process sends this, only for a patch that supports sub-processes, and only
        // when some .so was written. Example: patch p with a.so and b.so sends a change notice
        // whose query holds so_name=a.so,b.so and patch_name=p.
        if (info.isSupportSubProcess && Frankie.getInstance().getFrankieConfig().isMainProcess() && !names.isEmpty()) {
            context.getContentResolver().notifyChange(Uri.parse("content://" + context.getPackageName()
                    + ".frankie/soLoad?so_name=" + TextUtils.join(",", names) + "&patch_name=" + info.getName()), null);
        }
    }

    /**
     * Drops stored patches whose sdk version differs from the host's, rewrites the preferences and
     * deletes the dropped files in the background. Throws on a null context or an empty version
     * map.
     */
    private static List<PatchInfo> getPatchesFromSp(Context context) {
        if (context == null) {
            throw new RuntimeException("Context could not be null");
        } else {
            PatchManager.initSdkVersionMap();
            if (PatchManager.sdkVersionMap != null && !PatchManager.sdkVersionMap.isEmpty()) {
                Log.d("Frankie", "getPatchesFromSp");
                SharedPreferences sharedPreferences = context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
                String sdkKey = sharedPreferences.getString(SP_PATCH_KEY, "");
                if (TextUtils.isEmpty(sdkKey)) {
                    return new ArrayList();
                } else {
                    List<PatchInfo> list = PatchUtils.parseItems(sdkKey, PATCH_SEPARATOR);
                    // A null or empty parse result also gives a new empty list.
                    if (list != null && !list.isEmpty()) {
                        boolean needSave = false;
                        Set<String> deletes = new HashSet();
                        Iterator<PatchInfo> iterator = list.iterator();

                        // drop patches whose sdk version no longer matches the host's
                        while (iterator.hasNext()) {
                            PatchInfo bean = iterator.next();
                            // Null entries and entries without a name stay in the list untouched.
                            if (bean == null || bean.getName() == null) {
                                continue;
                            }
                            // Entries whose name cannot be split into sdk name and version are
                            // kept as they are.
                            Pair nameVersion = PatchUtils.parseSdkNameAndVersion(bean.getName());
                            if (nameVersion == null) {
                                continue;
                            }
                            // Example: with the host map {common_host: 120}, an entry parsed as
                            // (common_host, 119) is removed and its file deleted, while
                            // (common_host, 120) stays.
                            String sdkName = (String) nameVersion.first;
                            String sdkVersion = (String) nameVersion.second;
                            if (sdkName != null) {
                                String hostSdkVersion = sdkVersionMap.get(sdkName);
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
            // The provider's "query" call answers with a bundle holding the joined list under
            // SP_PATCH_KEY.
            String authorities = "content://" + mContext.getPackageName() + ".frankie";
            Uri uri = Uri.parse(authorities);
            // A missing provider makes call throw, which sends control to the preference fallback
            // below.
            BaseBundle bundle = mContext.getContentResolver().call(uri, "query", null, null);
            // A null bundle is parsed as an empty string.
            String patches = bundle != null ? bundle.getString(SP_PATCH_KEY) : "";
            return PatchUtils.parseItems(patches, PATCH_SEPARATOR);
        } catch (Throwable e) {
            Log.e("Frankie", "getPatchesFromProvider failed", e);
            try {
                // The fallback reads preferences by the same name the main process writes, which
                // needs patchDirName to be set in this process.
                SharedPreferences sp = mContext.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
                String patches = sp.getString(SP_PATCH_KEY, "");
                return PatchUtils.parseItems(patches, PATCH_SEPARATOR);
            } catch (Throwable e2) {
                Log.e("Frankie", "getPatchesFromProvider failed",e2);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Empties the stored list without notifying sub-processes and without touching applied or any
     * patch file.
     */
    public static void clearPatches(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE).edit();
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
            // The null check comes after the force check, so an unforced call with a null context
            // returns quietly.
            throw new NullPointerException("Context could not be null");
        } else {
            SharedPreferences prefs = context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
            String patchJson = PatchUtils.joinItems(beanList, PATCH_SEPARATOR);
            if (patchJson.equals(prefs.getString(SP_PATCH_KEY, ""))) {
                return;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(SP_PATCH_KEY, patchJson);
                // apply updates this process's in-memory copy at once and writes the file in the
                // background.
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
            // Getting the preferences is the whole test, and the object is dropped; Android throws
            // IllegalStateException here while credential-protected storage is still locked after
            // boot.
            context.getSharedPreferences(patchDirName, Context.MODE_PRIVATE);
            Log.d("Frankie", "try to get sp successfully!");
            return true;
        } catch (IllegalStateException e) {
            Log.d("Frankie", "try to get sp failed", e);
            return false;
        }
    }

    public static List<PatchInfo> getPatches(Context context, boolean fromSp) {
        // true reads the version-filtered preferences and may throw; false asks the provider,
        // which filters nothing and catches its own failures.
        return fromSp ? getPatchesFromSp(context) : getPatchesFromProvider(context);

    }

    /**
     * true always calls "notify"; false calls it only while needNotifySubProcess is set. Failures
     * are logged and swallowed.
     */
    public static void notifySubProcess(Context context, boolean needNotify) {
        try {
            // Both branches send the same "notify" call to the "<package>.frankie" provider; they
            // differ only in the condition.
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

        // A null from Frankie becomes a new empty map, which makes getPatchesFromSp throw.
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
                    // Null entries are skipped, and the first supporting entry ends the scan.
                    // Example: [null, a(false), b(true)] gives true at b.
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
                    // Example: [a(true), b(false)] gives false at b, while a list holding only
                    // nulls gives true.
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
        // An empty list clears the flag without logging; a null list clears it and logs.
        if (beans != null && beans.size() <= 0) {
            needNotifySubProcess = false;
        } else {
            if (beans != null && beans.size() > 0) {
                // Example: [a(false), b(true)] sets the flag, and a later [c(false)] leaves it
                // true.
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
        // Reads Frankie's current config, so it depends on Frankie having been given one first.
        patchDirName = Frankie.getInstance().getFrankieConfig().getPatchDirName();
    }
}
