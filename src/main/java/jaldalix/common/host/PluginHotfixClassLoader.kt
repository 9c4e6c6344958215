/*
 * Resolves classes from loaded plugins as a fallback class loader. Its parent is the loader of
 * this class, so standard ClassLoader delegation asks that parent first and reaches findClass only
 * for names the parent cannot load. findClass then asks IPluginService and turns a null answer
 * into ClassNotFoundException.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class PluginHotfixClassLoader : ClassLoader(PluginHotfixClassLoader::class.java.classLoader) {
    companion object PluginClassLoaderCompanion {
        private const val TAG: String = "PluginHotfixClassLoader"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    @Throws(ClassNotFoundException::class)
    override fun findClass(name: String?): Class<*> {
        val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(name), this, changeQuickRedirect, false, "da0a9e99a334cfafa08b95cd086c1569")
        if (patchRedirect != null) {
            return patchRedirect.result as Class<*>
        }
        val clazz: Class<*>? = ServiceManager.getService(IPluginService::class.java).loadClass(name)
        if (clazz == null) {
            throw ClassNotFoundException("$name not found in any plugin")
        }
        return clazz
    }
}
