/*
 * Deletes hot-fix patch files and per-process files derived from them under the application cache
 * dir, and builds and creates cache-relative patch directories. Each async entry point starts its
 * own thread. That thread first sweeps the named patch directory, then sweeps cache/robust for
 * files tagged with patch_total and the current process's name hash, and only then tells
 * PatchManager to drop its records, so disk cleanup comes before the in-memory removal. Every
 * match is a substring test on the absolute path, so a name also matches any longer path that
 * contains it. Errors inside those threads are logged and not rethrown.
 */
package jaldalix.common.host;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.meituan.robust.PatchDigestUtil;
import com.meituan.robust.PatchProcessUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;

public class PatchFileUtils {

    /**
     * Same text as the literal that getPatchSdkDir passes, so changing this constant alone does
     * not move that directory.
     */
    public static final String PATCH_SDK_DIR = "patch_sdk_dir";

    public static <T> boolean isEmpty(Collection<T> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns at once, and the work runs on a new thread. A null set means every _robust file in
     * the patch directory goes, while an empty non-null set deletes no _robust files, only
     * patch_total ones.
     */
    public static void deleteInvalidPatchesAsync(final String patchDir, final Set<String> allowedPatchNames) {

        new Thread("FrankieClearThread") {
            @Override
            public void run() {
                try {
                    // Any exception here, including one from a missing cache dir, is caught below
                    // and only logged, and it also skips the PatchManager call.
                    File atomicPatchDir = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath()
                            + File.separator + patchDir);
                    // listFiles would return null for a missing path anyway; passing null makes
                    // the callee return at once.
                    deleteInvalidPatchFiles(atomicPatchDir.exists() ? atomicPatchDir.listFiles() : null, allowedPatchNames);
                    File robustPatchDir = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath()
                            + File.separator + "robust");
                    deleteOatRelatedFiles(robustPatchDir.exists() ? robustPatchDir.listFiles() : null, "patch_total", Frankie.getInstance().getApplication());

                    // Reached only when both sweeps finished without throwing.
                    PatchManager.getInstance().removePatches(allowedPatchNames);

                } catch (Throwable t) {
                    Log.e("Frankie", "deleteInvalidatePatchFile:" + Log.getStackTraceString(t));
                }
            }
        }.start();
    }

    /**
     * Recurses into subdirectories. For example, with the set {"p1"}, ".../p1_robust.jar" is
     * deleted and ".../p2_robust.jar" stays, while every patch_total file is deleted whatever the
     * set holds.
     */
    public static void deleteInvalidPatchFiles(File[] patchFiles, Set<String> allowedPatchNames) {
        if (patchFiles == null) {
            return;
        }
        for (File file : patchFiles) {
            if (file.isFile()) {
                if (file.getAbsolutePath().contains("patch_total")) {
                    Log.i("Frankie", "deleteInvalidatePatchFiles:" + file.getName());
                    file.delete();
                }
                if (file.getAbsolutePath().contains("_robust")) {
                    if (allowedPatchNames == null) {
                        // 如果补丁集为空
                        Log.i("Frankie", "deleteInvalidatePatchFiles:" + file.getName());
                        file.delete();
                    } else {
                        // 只删除名称在补丁集中的补丁
                        for (String patchName : allowedPatchNames) {
                            // The loop does not stop after a match, so a path containing several
                            // names gets delete called once per name, and calls after the first
                            // simply return false.
                            if (file.getAbsolutePath().contains(patchName)) {
                                Log.i("Frankie", "deleteInvalidatePatchFiles:" + file.getName());
                                file.delete();
                            }
                        }
                    }
                }
            } else if (file.isDirectory()) {
                deleteInvalidPatchFiles(file.listFiles(), allowedPatchNames);
            }
        }
    }

    /**
     * Passing a null name deletes every _robust and patch_total file in the patch directory, and
     * PatchManager then forgets all patches, not a chosen subset.
     */
    public static void deleteAllPatchesAsync(final String patchDir) {

        new Thread("FrankieClearThread") {
            @Override
            public void run() {
                try {
                    File atomicPatchDir = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath()
                            + File.separator + patchDir);
                    deleteMatchingPatchFiles(atomicPatchDir.exists() ? atomicPatchDir.listFiles() : null, null);

                    File robustPatchDir = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath()
                            + File.separator + "robust");
                    deleteOatRelatedFiles(robustPatchDir.exists() ? robustPatchDir.listFiles() : null, "patch_total", Frankie.getInstance().getApplication());

                    PatchManager.getInstance().removeAllPatches();

                } catch (Throwable t) {
                    Log.e("Frankie", "deleteInvalidatePatchFile:" + Log.getStackTraceString(t));
                }
            }
        }.start();

    }

    /**
     * Deletes only files whose path contains both patchKey and the first 8 hex characters of the
     * MD5 of the current process name, so files tagged by other processes stay, and nothing is
     * deleted while that name is unknown.
     */
    public static void deleteOatRelatedFiles(File[] patchFiles, String patchKey, Context context) {
        if (patchFiles == null) {
            return;
        }
        for (File file : patchFiles) {
            if (file.isFile()) {
                if (file.getAbsolutePath().contains(patchKey)) {
                    // The process name is read and hashed again for every file whose path contains
                    // patchKey, not once per call, and a digest of eight characters or fewer is
                    // used whole.
                    String subStr = PatchDigestUtil.md5Hex(PatchProcessUtils.getCurProcessName(context));
                    if (subStr != null && subStr.length() > 8) {
                        subStr = subStr.substring(0, 8);
                    }
                    if (subStr != null && file.getAbsolutePath().contains(subStr)) {
                        // 只删除本进程相关的oat
                        Log.i("Frankie", "deleteOatRelatedFile:" + file.getAbsolutePath() + " in process " + PatchProcessUtils.getCurProcessName(context));
                        file.delete();
                    }
                }
            } else if (file.isDirectory()) {
                deleteOatRelatedFiles(file.listFiles(), patchKey, context);
            }
        }
    }

    /**
     * Works like deleteInvalidPatchFiles but with one name, and TextUtils.isEmpty treats both null
     * and "" as "delete every _robust file".
     */
    public static void deleteMatchingPatchFiles(File[] patchFiles, String allowedPatchName) {
        if (patchFiles == null) {
            return;
        }
        for (File file : patchFiles) {
            if (file.isFile()) {
                if (file.getAbsolutePath().contains("patch_total")) {
                    Log.i("Frankie", "deleteInvalidatePatchFile:" + file.getName());
                    file.delete();
                }
                if (file.getAbsolutePath().contains("_robust")) {
                    if (TextUtils.isEmpty(allowedPatchName)) {
                        // 如果补丁为空
                        Log.i("Frankie", "deleteInvalidatePatchFile:" + file.getName());
                        file.delete();
                    } else {
                        // 只删除名称匹配的补丁
                        if (file.getAbsolutePath().contains(allowedPatchName)) {
                            Log.i("Frankie", "deleteInvalidatePatchFile:" + file.getName());
                            file.delete();
                        }
                    }
                }
            } else if (file.isDirectory()) {
                deleteMatchingPatchFiles(file.listFiles(), allowedPatchName);
            }
        }
    }

    /**
     * For example, the cache dir "/x/cache" and the name "p" give "/x/cache/p/" with a trailing
     * separator; the method returns "" when the directory neither exists nor can be created.
     */
    public static String getPatchDir(Context context, String patchDirName) {
        String patchDir = getCacheDirPath(context) + patchDirName + File.separator;
        return ensureDirExists(patchDir) ? patchDir : "";
    }

    public static String getCacheDirPath(Context context) {

        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        } else {
            return cacheDir.getAbsolutePath() + "/";
        }
    }

    public static boolean ensureDirExists(String dirPath) {

        File dir = new File(dirPath);
        // Returns true if the path is already a directory or mkdirs creates it along with any
        // missing parents, and false when a plain file occupies the path.
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

    /**
     * Only IOException is swallowed; runtime exceptions from close still propagate.
     */
    public static void close(Closeable closeable) {

        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ex) {
        }
    }

    public static String getPatchSdkDir(Context context) {
        return getPatchDir(context, "patch_sdk_dir");
    }

    /**
     * Looks at direct children only, with no recursion, and does nothing for a null, blank,
     * missing or non-directory path.
     */
    public static void deleteRobustFilesIn(String patchDir) {
        if (patchDir == null || patchDir.trim().length() == 0) {
            return;
        }

        File dir = new File(patchDir);
        if (!dir.exists()) {
            return;
        }

        if (!dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (file.getAbsolutePath().contains("_robust")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * context is used only to hash the process name; the directory itself always comes from
     * Frankie's application cache dir.
     */
    public static void deleteRobustOatFiles(Context context, String patchKey) {

        File robustPatchDir = new File(Frankie.getInstance().getApplication().getCacheDir().getAbsolutePath()
                + File.separator + "robust");
        deleteOatRelatedFiles(robustPatchDir.exists() ? robustPatchDir.listFiles() : null, patchKey, context);
    }

}
