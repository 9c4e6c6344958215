/*
 * Debounces checkTask: each schedule call cancels any pending run and reposts it 100 ms later on
 * the base class's handler.
 */
package jaldalix.optional.applog

/**
 * 延迟给目标线程发任务
 */
class DelayedTask(val checkTask: Runnable) : DelayedTaskBase() {

    override fun schedule() {
        handler.removeCallbacks(checkTask)
        handler.postDelayed(checkTask, 100)
    }
}
