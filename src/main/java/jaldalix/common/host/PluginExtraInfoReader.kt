/*
 * Reads a plugin's stored extra-info text from Zeus on each call; nothing is cached.
 */
package jaldalix.common.host

import com.volcengine.zeus.Zeus

/**
 * Extra-info JSON ({pkg_name, version_code, dependencies}) of a plugin, as the plugin framework
 * recorded it for the installed and the built-in version. Null when there is none.
 */
object PluginExtraInfoReader {
    /**
     * When Zeus.getPlugin has no plugin, the safe call yields null.
     */
    fun readInstalled(pkg: String): String? = Zeus.getPlugin(pkg)?.extraInfo

    fun readInternal(pkg: String): String? = Zeus.getPlugin(pkg)?.internalExtraInfo
}
