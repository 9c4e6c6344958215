/*
 * Holds a fixed, read-only group list that Java code reads as a static field, without a getter.
 */
package jaldalix.common.host

/**
 * Plugin groups this build ships, each listed in assets/plugins-<group>.json. The common and
 * channel groups are read in any case; this build adds none.
 */
object PluginBuildInfo {
    @JvmField
    val PLUGIN_LIST: List<String> = listOf()
}
