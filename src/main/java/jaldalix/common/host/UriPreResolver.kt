/*
 * Returns true when the implementation has claimed the given URI.
 */
package jaldalix.common.host

import android.net.Uri

interface UriPreResolver {
    fun preResolve(uri: Uri): Boolean
}
