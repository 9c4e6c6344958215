/*
 * Five methods, verbose to error, each taking a tag, a message and a nullable Throwable, so a line
 * may be written without one.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/** Writes one log line at a level. */
interface LoggerWriter {
    fun v(tag: String, msg: String, tr: Throwable?)
    fun d(tag: String, msg: String, tr: Throwable?)
    fun i(tag: String, msg: String, tr: Throwable?)
    fun w(tag: String, msg: String, tr: Throwable?)
    fun e(tag: String, msg: String, tr: Throwable?)
}
