/*
 * Pairs a throwable with a time value and orders instances by that time, so sorting puts the
 * smallest time first.
 */
package jaldalix.common.host

class TimedThrowable(
    @JvmField val throwable: Throwable,
    @JvmField val time: Long
) : java.io.Serializable, Comparable<TimedThrowable>{
    companion object {
        @JvmField var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null

        /**
         * Example: compareLongs(5, 9) gives -1, compareLongs(9, 9) gives 0 and compareLongs(9, 5)
         * gives 1.
         */
        fun compareLongs(x: Long, y: Long): Int { return if (x < y) -1 else if (x == y) 0 else 1 }

    }

    fun compareByTime(other: TimedThrowable?): Int { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, "de80198e5085c1982826441abf8f97e3"); if (result != null) { return result.result as Int }
        // A null other yields 1, so this instance sorts after it.
        return other?.let { compareLongs(time, it.time) } ?: 1
    }

    override operator fun compareTo(@org.jetbrains.annotations.NotNull other: TimedThrowable): Int { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, "090c9b005c0f803f97356e1abb5111e8"); if (result != null) { return result.result as Int }
        return compareByTime(other)
    }
}
