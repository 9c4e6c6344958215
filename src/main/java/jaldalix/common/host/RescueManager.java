/*
 * A singleton that keeps a start counter in the frankie_rescue preferences. prepare raises the
 * counter and resets it after 10 s on the main looper, so only starts that end before then leave
 * it raised. rescueIfNeed drops all patches once the counter passes the limit.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.frankie.Frankie;

/**
 * Counts starts that did not survive 10 s; after three in a row the patches are dropped, since a
 * patch may be what makes the app crash at start.
 */
public class RescueManager {
    private static final int MAX_FAILED_STARTS = 3;
    private static final String KEY = "unsurvived_starts";
    private static RescueManager sInstance;
    private final SharedPreferences prefs;

    private RescueManager(Context context) {
        prefs = context.getSharedPreferences("frankie_rescue", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public static synchronized RescueManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RescueManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void prepare() {
        // commit writes synchronously, so the raised count is on disk even if the app dies right
        // after.
        prefs.edit().putInt(KEY, prefs.getInt(KEY, 0) + 1).commit();
        new Handler(Looper.getMainLooper()).postDelayed(() -> prefs.edit().putInt(KEY, 0).apply(), 10_000L);
    }

    public void rescueIfNeed() {
        // The limit is exclusive: a count of 3 returns, while 4 drops the patches and resets the
        // count.
        if (prefs.getInt(KEY, 0) <= MAX_FAILED_STARTS) {
            return;
        }
        PatchMonitor.reportError("RescueManager.rescueIfNeed", "patches dropped after failed starts");
        Context app = Frankie.getInstance().getApplication();
        PatchManager.clearPatches(app);
        PatchFileUtils.deleteAllPatchesAsync(Frankie.getInstance().getFrankieConfig().getPatchDirName());
        prefs.edit().putInt(KEY, 0).commit();
    }
}
