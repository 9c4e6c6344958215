/*
 * Supplies the logging delegate: getLoggerWriter hands out one writer, built on first use, whose
 * five level methods pass tag, message and throwable straight to Logger, while initALogger only
 * forwards the context to AppLogWriter.init.
 */
package jaldalix.common.host

import android.content.Context

import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter

internal class ALoggerDelegateImpl : ALoggerDelegate {

    /**
     * The writer is created on the first getLoggerWriter call and reused afterwards; Kotlin's
     * default lazy is synchronized, so concurrent first calls still share one instance.
     */
    private val loggerWriterLazy = lazy {
        DefaultLoggerWriter()
    }

    private val defaultLoggerWriter: DefaultLoggerWriter
        get() = loggerWriterLazy.value

    /**
     * The default [LoggerWriter] for our sdks.
     */
    private class DefaultLoggerWriter : LoggerWriter {
        override fun v(tag: String, msg: String, tr: Throwable?) {
            Logger.v(tag, msg, tr)
        }

        override fun d(tag: String, msg: String, tr: Throwable?) {
            Logger.d(tag, msg, tr)
        }

        override fun i(tag: String, msg: String, tr: Throwable?) {
            Logger.i(tag, msg, tr)
        }

        override fun w(tag: String, msg: String, tr: Throwable?) {
            Logger.w(tag, msg, tr)
        }

        override fun e(tag: String, msg: String, tr: Throwable?) {
            Logger.e(tag, msg, tr)
        }

    }


    override fun getLoggerWriter(): LoggerWriter {
        return defaultLoggerWriter
    }

    override fun initALogger(context: Context) {
        AppLogWriter.init(context)
    }

}
