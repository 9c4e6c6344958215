/*
 * Lists the kinds of activity callbacks that ActivityEvent objects carry, one constant per
 * lifecycle step or callback.
 */
package jaldalix.common.host

import com.meituan.robust.ChangeQuickRedirect

enum class ActivityEventType {
    ON_CREATE,
    ON_START,
    ON_RESTART,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_ACTIVITY_RESULT;

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
