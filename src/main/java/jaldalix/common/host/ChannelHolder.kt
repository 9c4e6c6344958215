/*
 * Holds one shared BaseChannel instance, exposed as a static field to Java callers.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.main.BaseChannel

@JvmField
val baseChannel = BaseChannel()
