/*
 * Exposes a fixed version string through a getter that Java can call as a static method.
 */
package jaldalix.common.host

/**
 * The channel-packaging SDK built into this host.
 */
object HumeSdkInfo {
    private const val VERSION = "2.6.1.1"

    @JvmStatic
    fun getVersion(): String = VERSION
}
