package jaldalix.common.host

import android.app.Activity

/**
 * One activity callback of the game activity; NewIntentEvent and ActivityResultEvent carry more.
 */
open class ActivityEvent(@JvmField val type: ActivityEventType, @JvmField val activity: Activity)
