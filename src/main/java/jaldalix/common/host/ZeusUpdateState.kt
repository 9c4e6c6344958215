/*
 * An immutable snapshot of plugin preparation: a state code, a progress percent and an optional
 * message. The constructor is private, so instances come only from the companion's factories.
 */
package jaldalix.common.host

/**
 * State of the plugin preparation, shown by PluginUpdateStateActivity. Only fail and needRestart
 * block; only success is done.
 */
class ZeusUpdateState private constructor(
    @JvmField val state: Int,
    @JvmField val progress: Int = 0,
    @JvmField val message: String? = null
) {
    fun isBlocked(): Boolean = state == FAIL || state == NEED_RESTART

    fun isDone(): Boolean = state == SUCCESS

    override fun toString(): String = "ZeusUpdateState(state=$state, progress=$progress, message=$message)"

    companion object {
        const val NORMAL = 0
        const val CHECKING = 1
        const val UPDATING = 2
        const val SUCCESS = 3
        const val FAIL = 4
        const val NEED_RESTART = 5

        @JvmStatic
        fun normal() = ZeusUpdateState(NORMAL)

        @JvmStatic
        fun checking(progress: Int) = ZeusUpdateState(CHECKING, progress)

        @JvmStatic
        fun updating(progress: Int, message: String?) = ZeusUpdateState(UPDATING, progress, message)

        @JvmStatic
        fun success() = ZeusUpdateState(SUCCESS, 100)

        /**
         * Fail reports progress 0, while success and needRestart both report 100, so progress
         * alone cannot tell a restart from success; use isDone and isBlocked instead.
         */
        @JvmStatic
        fun fail(tips: String?) = ZeusUpdateState(FAIL, 0, tips)

        @JvmStatic
        fun needRestart(tips: String?) = ZeusUpdateState(NEED_RESTART, 100, tips)
    }
}
