/*
 * Loads, one by one, the patched native library files that PatchManager records for the given
 * names.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/** Loads the patched copies of native libraries that a so patch brought. */
public class SoPatchLoader {
    public static void loadSo(String patchName, List<String> soNames) {
        for (String soName : soNames) {
            String path = PatchManager.getInstance().getSoPatchInfo(soName);
            // A name with no recorded path is skipped.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            try {
                System.load(path);
                Log.d("Frankie", "loadSo " + soName + " from patch " + patchName);
            } catch (Throwable t) {
                PatchMonitor.reportException("SoPatchLoader.loadSo", t);
            }
        }
    }
}
