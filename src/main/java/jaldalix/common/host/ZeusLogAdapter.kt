/*
 * Bridges the Zeus logging interface to ZeusManager's log methods, so plugin framework messages
 * land in the host log at the matching level.
 */
package jaldalix.common.host

import com.volcengine.zeus.log.IZeusLogger

/**
 * Forwards Zeus framework log output to the host logger, prefixing each tag with "[z_log]".
 */
class ZeusLogAdapter internal constructor() : IZeusLogger {
    override fun e(tag: String?, message: String?, e: Throwable?) {
        // String templates turn a null tag or message into the text "null", so ZeusManager always
        // receives non-null strings, for example a tag of "[z_log]null".
        ZeusManager.logE("[z_log]$tag", "$message", e)
    }

    override fun i(tag: String?, message: String?) {
        ZeusManager.logI("[z_log]$tag", "$message")
    }

    override fun v(tag: String?, message: String?) {
        ZeusManager.logV("[z_log]$tag", "$message")
    }

    override fun w(tag: String?, message: String?) {
        ZeusManager.logW("[z_log]$tag", "$message")
    }

    /**
     * This overload passes the Throwable on; the two-argument warning logs without one.
     */
    override fun w(tag: String?, message: String?, e: Throwable?) {
        ZeusManager.logW("[z_log]$tag", "$message", e)
    }
}
