/*
 * Buffers error reports until start installs a monitor on the main thread after the given delay,
 * then replays the held ones in arrival order. Later reports go straight to the monitor on the
 * reporting thread.
 */
package jaldalix.common.host;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Holds patch error reports until the monitor starts (after its initial delay), then hands each on. */
public class PatchMonitorManager {
    private static final List<Object[]> pending = new ArrayList<>();
    private static PatchMonitor monitor;

    public static void start(long initialDelay, final PatchMonitor patchMonitor) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            List<Object[]> held;
            // One lock on pending covers both the monitor swap and the drain. A report either
            // lands in the list before the drain or sees the monitor, so none is lost or sent
            // twice.
            synchronized (pending) {
                monitor = patchMonitor;
                held = new ArrayList<>(pending);
                pending.clear();
            }
            for (Object[] r : held) {
                patchMonitor.onError((String) r[0], (String) r[1], (Throwable) r[2]);
            }
        }, initialDelay);
    }

    static void report(String where, String message, Throwable throwable) {
        PatchMonitor current;
        synchronized (pending) {
            current = monitor;
            if (current == null) {
                pending.add(new Object[]{where, message, throwable});
                return;
            }
        }
        // onError runs outside the lock, so a slow monitor does not block other reporters.
        current.onError(where, message, throwable);
    }
}
