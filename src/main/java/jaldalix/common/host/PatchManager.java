package jaldalix.common.host;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.HashSet;
import java.util.List;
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
 * patches are stored by PatchManager2 and applied again by loadLocalPatch on the next start.
 */
public class PatchManager {
    private static volatile PatchManager sInstance;
    private final Context context;
    private final List<FrankieListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PatchInfo> applied = new CopyOnWriteArrayList<>();
    private String patchDir;
    private volatile boolean hotFixReady;

    private PatchManager(Context context) {
        this.context = context;
    }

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

    public boolean init(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        patchDir = dir;
        PatchManager2.init();
        return true;
    }

    public void loadLocalPatch() {
        updatePatches(PatchManager2.getPatches(context, Frankie.getInstance().getFrankieConfig().isMainProcess()));
        hotFixReady = true;
    }

    public void fetchRemotePatch() {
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
            if ((applied.contains(info) && patchFile(info).exists()) || (download(info) && apply(info))) {
                kept.add(info);
            } else {
                PatchMonitor.reportError("PatchManager.executePatches", "patch refused: " + info.getName());
                patchFile(info).delete();
            }
        }
        Set<String> stale = new HashSet<>();
        for (PatchInfo old : applied) {
            if (!kept.contains(old)) {
                stale.add(old.getName());
            }
        }
        PatchManager2.updateNeedNotify(kept, true);
        PatchManager2.savePatches(context, kept, true);
        if (!stale.isEmpty()) {
            PatchFileUtils.deleteInvalidPatchesAsync(Frankie.getInstance().getFrankieConfig().getPatchDirName(), stale);
        }
        if (listener != null) {
            listener.onPatchExecute(kept.size() == patches.size());
        }
    }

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

    public void removePatches(Set<String> names) {
        for (PatchInfo info : applied) {
            if (names.contains(info.getName())) {
                applied.remove(info);
            }
        }
    }

    public void removeAllPatches() {
        applied.clear();
    }

    private File patchFile(PatchInfo info) {
        return new File(patchDir, info.getName() + "_robust.jar");
    }

    private boolean download(PatchInfo info) {
        File target = patchFile(info);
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
            if (!TextUtils.equals(PatchUtils.getFileMd5(temp.getPath()), info.getMd5())) {
                PatchMonitor.reportError("PatchManager.download", "md5 mismatch: " + info.getName());
                return false;
            }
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
            if (patchFile(info).isFile() && PatchUtils.verifyPatchDexMd5(patch)) {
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
        info.isAppliedSuccess = ok;
        if (ok) {
            applied.add(info);
        }
        for (FrankieListener listener : listeners) {
            listener.onPatchResult(info.getName(), ok);
        }
        return ok;
    }

    private void extractSo(PatchInfo info) throws Exception {
        File soDir = new File(patchDir, "so");
        soDir.mkdirs();
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(patchFile(info)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = new File(entry.getName()).getName();
                if (!entry.isDirectory() && name.endsWith(".so")) {
                    try (OutputStream out = new FileOutputStream(new File(soDir, name))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = zip.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    names.add(name);
                }
            }
        }
        if (info.isSupportSubProcess && Frankie.getInstance().getFrankieConfig().isMainProcess() && !names.isEmpty()) {
            context.getContentResolver().notifyChange(Uri.parse("content://" + context.getPackageName()
                    + ".frankie/soLoad?so_name=" + TextUtils.join(",", names) + "&patch_name=" + info.getName()), null);
        }
    }
}
