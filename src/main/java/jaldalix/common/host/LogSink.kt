/*
 * Four-level log sink; DefaultLogSink sends each message to android.util.Log under the fixed tag
 * "Luffy".
 */
package jaldalix.common.host

import android.util.Log

/** Where LuffyLogger writes. */
interface LogSink {
    fun d(msg: String)
    fun e(msg: String)
    fun w(msg: String)
    fun v(msg: String)
}

class DefaultLogSink : LogSink {
    override fun d(msg: String) { Log.d(TAG, msg) }
    override fun e(msg: String) { Log.e(TAG, msg) }
    override fun w(msg: String) { Log.w(TAG, msg) }
    override fun v(msg: String) { Log.v(TAG, msg) }

    private companion object {
        const val TAG = "Luffy"
    }
}
