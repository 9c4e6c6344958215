/*
 * Reacts to patch change notifications by either loading native libraries from a patch or
 * refreshing the whole patch list. A URI whose path is /soLoad names a patch and a comma-separated
 * list of .so files, which are handed to SoPatchLoader.loadSo. Any other URI re-reads all patches
 * from the provider and passes them to the patch manager's updatePatches. Every failure, including
 * a null URI, is caught and logged so the observer keeps running.
 */
package jaldalix.common.host;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;

import java.util.ArrayList;
import java.util.List;

public class PatchChangeObserver extends ContentObserver {
    private static final String SEPARATOR = ";";

    public PatchChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try {
            Log.d("Frankie", "PatchChangeObserver onChange, processName:" + com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(Frankie.getInstance().getApplication()));
            String path = uri.getPath();
            // The early return below keeps an soLoad notification from also triggering a full
            // patch refresh.
            if (path != null && path.equals("/soLoad")) {
                String soNames = uri.getQueryParameter("so_name");
                String patchName = uri.getQueryParameter("patch_name");
                Log.d("Frankie", "receive so load notification, patchName:" + patchName + ", soName:" + soNames);
                if (TextUtils.isEmpty(soNames)) {
                    return;
                }
                List soNameList = new ArrayList();
                // Empty pieces are dropped, so so_name "a.so,,b.so" yields [a.so, b.so]; a missing
                // or empty so_name has already ended the call above.
                String[] split = soNames.split(",");
                if (split.length > 0) {
                    for (String soName : split) {
                        if (!TextUtils.isEmpty(soName)) {
                            soNameList.add(soName);
                        }
                    }
                }
                Log.d("Frankie", "receive so load notification, start load so, soNameList:" + soNameList);
                SoPatchLoader.loadSo(patchName, soNameList);
                return;
            }
            List<PatchInfo> patches = PatchManager.getPatchesFromProvider(Frankie.getInstance().getApplication());
            Frankie.getInstance().getPatchManager().updatePatches(patches);
        } catch (Throwable throwable) {
            Log.e("Frankie", "PatchChangeObserver onChange failed:" + Log.getStackTraceString(throwable));
        }
    }
}
