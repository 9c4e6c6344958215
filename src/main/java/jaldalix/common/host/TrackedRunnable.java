/*
 * Wraps a task for a ThreadPoolExecutor and, when the task ends, logs at debug level how long it
 * waited and ran, the pool's active and queued counts, and the stack captured when the wrapper was
 * built.
 */
package jaldalix.common.host;

import android.util.Log;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A task of a TrackedThreadPoolExecutor: logs where it was submitted from, how long it waited and
 * how long it ran, with the pool's load.
 */
public class TrackedRunnable implements Runnable {
    private static final String TAG = "TrackedRunnable";
    private final Runnable task;
    private final ThreadPoolExecutor executor;
    /**
     * Both values are taken when the wrapper is constructed, so the wait counts from then: built
     * at 1000, started at 1250 and done at 1300 logs waited 250ms, ran 50ms.
     */
    private final long submitTime = System.currentTimeMillis();
    private final Throwable submitTrace = new Throwable("submitted here");

    public TrackedRunnable(Runnable task, ThreadPoolExecutor executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        try {
            task.run();
        } finally {
            // The log sits in finally, so a task that throws is still logged, and its exception
            // still leaves run.
            Log.d(TAG, task + " waited " + (start - submitTime) + "ms, ran " + (System.currentTimeMillis() - start)
                    + "ms on " + Thread.currentThread().getName() + ", active " + executor.getActiveCount()
                    + ", queued " + executor.getQueue().size(), submitTrace);
        }
    }
}
