/*
 * Lets patch code report errors from anywhere through two static calls: each logs under the
 * Frankie tag, then hands the report to PatchMonitorManager, which passes it to the started
 * monitor's onError or holds it.
 */
package jaldalix.common.host;

import android.util.Log;

/**
 * Receives patch errors once started through PatchMonitorManager; the static reports log and hand
 * on to it (or keep the report until it starts).
 */
public abstract class PatchMonitor {
    public abstract void onError(String where, String message, Throwable throwable);

    public static void reportError(String where, String message) {
        Log.e("Frankie", where + ": " + message);
        PatchMonitorManager.report(where, message, null);
    }

    public static void reportException(String where, Throwable throwable) {
        Log.e("Frankie", where, throwable);
        PatchMonitorManager.report(where, String.valueOf(throwable), throwable);
    }
}
