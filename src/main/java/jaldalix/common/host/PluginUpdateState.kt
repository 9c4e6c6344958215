/*
 * Describes one plugin download state as a state code, a progress value and optional info text.
 * The Factory functions fix progress per state: 0 for idle, failed and cancelled, 100 for
 * completed, and the caller's value while downloading. The is-getters compare state with the
 * codes. The equals, hashCode and toString methods are written out over all three fields, the way
 * a data class generates them.
 */
package jaldalix.common.host

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Plugin大包版本更新状态
 */
data class PluginUpdateState(
    // 大包状态
    @JvmField val state: Int,
    // 大包下载进度
    @JvmField val progress: Int = 0,
    // 异常信息
    @JvmField val info: String? = null
) {
    /**
     * A state outside 1 to 5, or STATE_CANCELED, makes every is-getter below return false.
     */
    companion object Factory {
        // 待下载
        public const val STATE_IDLE: Int = 1

        // 下载失败
        public const val STATE_FAILED: Int = 2

        // 正在下载
        public const val STATE_DOWNLOADING: Int = 3

        // 下载完成
        public const val STATE_COMPLETED: Int = 4

        // 取消下载
        public const val STATE_CANCELED: Int = 5

        @JvmField
        public var changeQuickRedirect: ChangeQuickRedirect? = null

        public fun idle(): PluginUpdateState {
            PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, "6b7a105996d7833da4062040c332c151"
            )?.let { return it.result as PluginUpdateState }
            return PluginUpdateState(STATE_IDLE)
        }

        public fun failed(info: String? = null): PluginUpdateState {
            PatchProxy.proxy(
                arrayOf<Any?>(info), this, changeQuickRedirect, false, "7cb941e90b0c8dde8022c8fa3de11b72"
            )?.let { return it.result as PluginUpdateState }
            return PluginUpdateState(STATE_FAILED, 0, info)
        }

        /**
         * Progress is stored as given, with no clamp to 0..100.
         */
        public fun downloading(progress: Int, info: String? = null): PluginUpdateState {
            PatchProxy.proxy(
                arrayOf<Any?>(progress, info),
                this,
                changeQuickRedirect,
                false,
                "41d8a928c076eecda649754fae4dd2ec"
            )?.let { return it.result as PluginUpdateState }
            return PluginUpdateState(STATE_DOWNLOADING, progress, info)
        }

        /**
         * Completion always reports progress 100 and no info.
         */
        public fun completed(): PluginUpdateState {
            PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, "9c545f85617631b8eabdad5de68563b0"
            )?.let { return it.result as PluginUpdateState }
            return PluginUpdateState(STATE_COMPLETED, 100)
        }

        /**
         * Unlike failed, info has no default here, so callers must pass it, null included.
         */
        public fun cancelled(info: String?): PluginUpdateState {
            PatchProxy.proxy(
                arrayOf<Any?>(info), this, changeQuickRedirect, false, "a884d4164d2034760cc37be608f75055"
            )?.let { return it.result as PluginUpdateState }
            return PluginUpdateState(STATE_CANCELED, 0, info)
        }
    }

    public val isIdle: Boolean
        get() {
            return this.state == STATE_IDLE
        }

    public val isFailed: Boolean
        get() {
            return this.state == STATE_FAILED
        }

    public val isDownloading: Boolean
        get() {
            return this.state == STATE_DOWNLOADING
        }

    public val isCompleted: Boolean
        get() {
            return this.state == STATE_COMPLETED
        }

    public override fun toString(): String {
        PatchProxy.proxy(
            arrayOf<Any?>(), this, changeQuickRedirect, false, "a36e545b16493cc8f1b3f1bb5ad90617"
        )?.let { return it.result as String }
        return "PluginUpdateState(state=" + this.state + ", progress=" + this.progress + ", info=" + this.info + ")"
    }

    public override fun hashCode(): Int {
        PatchProxy.proxy(
            arrayOf<Any?>(), this, changeQuickRedirect, false, "33030312e75b4e9421e334038336e70a"
        )?.let { return it.result as Int }
        // Mixes the fields with multiplier 31; for example, downloading(50) with null info gives
        // (3*31+50)*31+0 = 4433.
        return (this.state * 31 + this.progress) * 31 + (this.info?.hashCode() ?: 0)
    }

    /**
     * Comparing the same three fields as hashCode keeps the two consistent: two downloading(50,
     * "x") values are equal and hash alike, and a null info matches only another null info.
     */
    public override fun equals(obj: Any?): Boolean {
        PatchProxy.proxy(
            arrayOf<Any?>(obj), this, changeQuickRedirect, false, "8256b3c33531bf2cad87d3ecd98ddc8e"
        )?.let { return it.result as Boolean }
        if (this === obj) return true
        if (obj !is PluginUpdateState) return false
        if (this.state != obj.state) return false
        if (this.progress != obj.progress) return false
        if (this.info != obj.info) return false
        return true
    }
}
