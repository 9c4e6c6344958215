/*
 * Singleton facade over a swappable LogSink: each level joins its arguments into one string and
 * forwards it to whichever sink setImpl installed last, DefaultLogSink at first.
 */
package jaldalix.common.host

class LuffyLogger {
    private constructor()

    companion object {
        @JvmField
        val instance = LuffyLogger();
        // Shared by every caller, so setImpl swaps the sink for the whole process.
        private var impl: LogSink = DefaultLogSink();
    }

    fun setImpl(impl: LogSink) {
        LuffyLogger.impl = impl;
    }

    fun debug(vararg message: String) {
        // joinToString uses ", ", so debug("a", "b") logs "a, b".
        impl.d(message.joinToString());
    }

    /**
     * With no arguments, a level still makes one call to the sink, with an empty message.
     */
    fun error(vararg message: String) {
        impl.e(message.joinToString());
    }

    fun warn(vararg message: String) {
        impl.w(message.joinToString());
    }

    fun verbose(vararg message: String) {
        impl.v(message.joinToString());
    }
}
