/*
 * Wraps an activity and the possibly null Intent it received as an ON_NEW_INTENT event.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Intent

class NewIntentEvent(activity: Activity, @JvmField val intent: Intent?) :
    ActivityEvent(ActivityEventType.ON_NEW_INTENT, activity)
