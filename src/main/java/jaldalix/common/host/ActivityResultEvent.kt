/*
 * Wraps an activity's onActivityResult arguments, with the returned Intent possibly null, as an
 * ON_ACTIVITY_RESULT event.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Intent

class ActivityResultEvent(
    activity: Activity,
    @JvmField val requestCode: Int,
    @JvmField val resultCode: Int,
    @JvmField val data: Intent?
) : ActivityEvent(ActivityEventType.ON_ACTIVITY_RESULT, activity)
