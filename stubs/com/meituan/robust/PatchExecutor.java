// Replacement for the Robust hot-fix hook: applies a checked dex patch by loading its classes and
// setting each patched class's static changeQuickRedirect to the patch's redirect; the listener is
// told whether patches were applied.
package com.meituan.robust;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PatchExecutor {
    public interface PatchExecuteListener {
        void onPatchExecute(boolean isSuccess);
    }

    /** The patch jar names its classes in com.meituan.robust.patch.PatchesInfoImpl. */
    @SuppressWarnings("unchecked")
    public static List<PatchedClassInfo> apply(Context context, Patch patch) throws Exception {
        File odex = new File(context.getCacheDir(), "robust");
        odex.mkdirs();
        ClassLoader app = context.getClassLoader();
        DexClassLoader loader = new DexClassLoader(patch.getTempPath(), odex.getPath(), null, app);
        Object info = loader.loadClass("com.meituan.robust.patch.PatchesInfoImpl").newInstance();
        List<PatchedClassInfo> classes = (List<PatchedClassInfo>) info.getClass().getMethod("getPatchedClassesInfo").invoke(info);
        for (PatchedClassInfo item : classes) {
            Field field = app.loadClass(item.patchedClassName).getDeclaredField("changeQuickRedirect");
            field.setAccessible(true);
            field.set(null, loader.loadClass(item.patchClassName).newInstance());
        }
        return classes;
    }
}
