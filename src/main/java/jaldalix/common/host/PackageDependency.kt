/*
 * Holds a package name and version code read by Gson from pkg_name and version_code, with a nested
 * dependencies list of the same type, and prints itself recursively.
 */
package jaldalix.common.host

import com.google.gson.annotations.SerializedName

class PackageDependency(
        @JvmField
        @SerializedName("pkg_name")
        val packageName: String = "",
        @JvmField
        @SerializedName("version_code")
        val versionCode: Int = -1
) {
    companion object {
        @JvmField var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }

    @JvmField
    @SerializedName("dependencies")
    val dependencies: List<PackageDependency> = listOf()

    override fun toString(): String {
        val result = com.meituan.robust.PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "f704b5cdf7e128b5a8b68d00ea342aa2"); if (result != null) {
            return result.result as String
        }
        // Nested entries print through their own toString, for example {a, 2, [{b, 1, []}]}.
        return "{$packageName, $versionCode, $dependencies}"
    }
}
