/*
 * A single process-wide override; volatile, so a value set on one thread is read by others, and
 * setting null clears it.
 */
package jaldalix.common.host

/**
 * Debug override of the detected host type; "cloud_game" makes ZeusManager treat the host as a
 * cloud game. Null when not overridden.
 */
object HostDebugConfig {
    @Volatile
    private var hostType: String? = null

    fun setDebugHostType(type: String?) {
        hostType = type
    }

    fun getDebugHostType(): String? = hostType
}
