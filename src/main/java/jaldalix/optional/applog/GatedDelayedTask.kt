/*
 * Throttles checkTask: while a run is pending, schedule calls are ignored. ready becomes true
 * again only after checkTask finishes, 500 ms after posting.
 */
package jaldalix.optional.applog

/**
 * 延迟给目标线程发任务
 */
class GatedDelayedTask(val checkTask: Runnable) : DelayedTaskBase() {

    @Volatile
    private var ready = true

    override fun schedule() {
        if (!ready) return

        ready = false
        handler.removeCallbacks(checkTask)
        handler.postDelayed({
            checkTask.run()
            ready = true
        }, 500)
    }
}
