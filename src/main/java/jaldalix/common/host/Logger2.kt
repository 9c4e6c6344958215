package jaldalix.common.host

class Logger2 {
    private constructor()

    companion object {
        @JvmField
        val instance = Logger2();
        // Shared by every caller, so setImpl swaps the sink for the whole process.
        private var impl: LogSink = DefaultLogSink();
    }

    fun setImpl(impl: LogSink) {
        Logger2.impl = impl;
    }

    fun debug(vararg message: String) {
        // joinToString uses ", ", so debug("a", "b") logs "a, b".
        impl.d(message.joinToString());
    }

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
