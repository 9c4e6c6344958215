/*
 * A singleton that reports the host's plugin package names, as an array for HostPluginInfo or as a
 * list.
 */
package jaldalix.common.host

/**
 * The plugin packages of this host: those ZeusManager read from assets/plugins-*.json.
 */
class PluginPackageProvider private constructor() : HostPluginInfo() {
    override fun getPackageNames(): Array<String> = getPluginPackages().toTypedArray()

    /**
     * Each call returns a fresh copy, so callers can change it without touching ZeusManager's
     * list.
     */
    fun getPluginPackages(): List<String> = ArrayList(ZeusManager.pkgNameList)

    companion object {
        @JvmStatic
        val instance = PluginPackageProvider()
    }
}
