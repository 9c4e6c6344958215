/*
 * Builder-made, read-only Luffy init settings. Every builder setter returns the builder for
 * chaining, and unset values stay null or empty.
 */
package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import java.util.concurrent.ExecutorService

/**
 * Luffy init config: the executor remote requests run on, the process flag, the request holders
 * asked on each update and the repos preloaded at init.
 */
class SdkInitConfig private constructor(builder: Builder) {
    /**
     * Null unless setExecutor was called.
     */
    @JvmField val executor: ExecutorService? = builder.executor
    @JvmField val isMainProcess: Boolean = builder.flag
    @JvmField val holders: List<IRequest> = builder.holders
    @JvmField val repos: List<String> = builder.repos

    class Builder {
        internal var executor: ExecutorService? = null
        internal var flag = false
        internal var holders: List<IRequest> = emptyList()
        internal var repos: List<String> = emptyList()

        fun setExecutor(executor: ExecutorService) = apply { this.executor = executor }
        fun setFlag(isMainProcess: Boolean) = apply { flag = isMainProcess }
        /**
         * setHandler and setPlugins store nothing, so the built config carries neither a handler
         * nor plugins.
         */
        fun setHandler(handler: LuffyHandler) = this
        fun setPlugins(plugins: List<LuffyPlugin>) = this
        fun setHolders(holders: List<IRequest>) = apply { this.holders = holders }
        fun setRepos(repos: List<String>) = apply { this.repos = repos }
        fun build() = SdkInitConfig(this)
    }
}

/**
 * LuffyHandler and LuffyPlugin carry no state; here they serve as the parameter types of
 * setHandler and setPlugins.
 */
class LuffyHandler

class LuffyPlugin
