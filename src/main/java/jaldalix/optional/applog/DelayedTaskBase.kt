/*
 * All subclasses share one HandlerThread, started when the companion loads; each instance gets its
 * own Handler on that thread's looper.
 */
package jaldalix.optional.applog

import android.os.Handler
import android.os.HandlerThread

/** A task that [schedule] posts, after a delay, to the shared analytics worker thread. */
abstract class DelayedTaskBase {
    protected val handler: Handler = Handler(worker.looper)

    abstract fun schedule()

    private companion object {
        val worker = HandlerThread("applog-delayed-task").apply { start() }
    }
}
