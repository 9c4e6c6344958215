/*
 * Process-wide switch, off by default; volatile, so a change made on one thread is seen by other
 * threads.
 */
package jaldalix.common.host;

/**
 * When true, TrackedThreadPoolExecutor wraps each task in a TrackedRunnable.
 */
public class ExecutorConfig {
    public static volatile boolean trackTasks = false;
}
