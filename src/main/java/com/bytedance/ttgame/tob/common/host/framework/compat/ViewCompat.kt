/*
 * Wraps Android window-insets calls on a view, converting between platform WindowInsets and
 * WindowInsetsCompat. Each method first calls PatchProxy.proxy with its arguments and its object's
 * changeQuickRedirect; a non-null PatchProxyResult ends the method early, and that result is
 * returned where the method has one. Root insets come from Api23Impl on API 23 and later and from
 * Api21Impl below that. Listener installation goes through Api21Impl, which wraps the compat
 * listener and, below API 30, keeps state in view tags resolved through DynamicR ids. Several
 * entry points swallow exceptions with runCatching.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowInsets
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import jaldalix.android.support.annotation.RequiresApi

object ViewCompat {
    /**
     * Passed to every PatchProxy.proxy call in this object; Api21Impl, Api23Impl and the anonymous
     * listener each keep their own field of the same name.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Yields null when the view has no root insets and also when the chosen implementation throws,
     * since runCatching turns any failure into null through getOrNull.
     */
    fun getRootWindowInsets(view: View): WindowInsetsCompat? {
        val redirectParams = "92ae82189b2b75be61569f91734c2a28"
        val proxy: PatchProxyResult? = PatchProxy.proxy(
            arrayOf(view),
            this,
            changeQuickRedirect,
            false,
            redirectParams
        )
        if (proxy != null) {
            // The cast is nullable, so a proxy result holding null makes this method return null.
            return proxy.result as WindowInsetsCompat?
        }
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                Api23Impl.getRootWindowInsets(view)
            else
                Api21Impl.getRootWindowInsets(view)
        }.getOrNull()
    }

    /**
     * Unlike its neighbours, this has no runCatching, so an exception from the view reaches the
     * caller; the wrapper listener in Api21Impl calls this after each changed dispatch below API
     * 30.
     */
    fun requestApplyInsets(view: View) {
        val redirectParams = "b45b93f4b507eb7832c9dd94e6618e4b"
        if (PatchProxy.proxy(
                arrayOf(view),
                this,
                changeQuickRedirect,
                false,
                redirectParams
            ) != null
        ) {
            return
        }
        view.requestApplyInsets()
    }

    /**
     * Any failure while wrapping or installing the listener is silently ignored, leaving the
     * view's previous listener and tags as far as they got.
     */
    fun setOnApplyWindowInsetsListener(view: View, listener: OnApplyWindowInsetsListener?) {
        val redirectParams = "26f43fb4bba61abb0bf485ff29d34a1d"
        if (PatchProxy.proxy(
                arrayOf(view, listener),
                this,
                changeQuickRedirect,
                false,
                redirectParams
            ) != null
        ) {
            return
        }
        runCatching {
            Api21Impl.setOnApplyWindowInsetsListener(view, listener)
        }
    }

    /**
     * Installation is left to WindowInsetsAnimationCompat.setCallback; a null callback is passed
     * through as given and any exception is dropped.
     */
    fun setWindowInsetsAnimationCallback(
        view: View,
        callback: WindowInsetsAnimationCompat.Callback?
    ) {
        val redirectParams = "536fc880de670b76887bb1582f43a7cf"
        if (PatchProxy.proxy(
                arrayOf(view, callback),
                this,
                changeQuickRedirect,
                false,
                redirectParams
            ) != null
        ) {
            return
        }
        runCatching {
            WindowInsetsAnimationCompat.setCallback(view, callback)
        }
    }

    object Api21Impl {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Fills outLocalInsets and returns the insets left over for children; the caller must
         * supply a Rect it is willing to have overwritten.
         */
        fun computeSystemWindowInsets(
            view: View, insets: WindowInsetsCompat, outLocalInsets: Rect
        ): WindowInsetsCompat {
            val redirectParams = "99729b07a054ce73617864f0d4a207bc"
            val proxy: PatchProxyResult? = PatchProxy.proxy(
                arrayOf(view, insets, outLocalInsets),
                this,
                changeQuickRedirect,
                false,
                redirectParams
            )
            if (proxy != null) {
                return proxy.result as WindowInsetsCompat
            }
            val windowInsets = insets.toWindowInsets()
            if (windowInsets != null) {
                // View.computeSystemWindowInsets writes the locally consumed part into
                // outLocalInsets and returns the remainder, which is wrapped back with the view as
                // context.
                val withInsets =
                    WindowInsetsCompat.toWindowInsetsCompat(
                        view.computeSystemWindowInsets(windowInsets, outLocalInsets), view
                    )
                return withInsets
            } else {
                // When the compat insets have no platform form, the rect is cleared so callers
                // never read stale values, and the input is returned unchanged.
                outLocalInsets.setEmpty()
                return insets
            }
        }

        fun getRootWindowInsets(v: View): WindowInsetsCompat? {
            val redirectParams = "2d57506fdd83b62c023d7dd075a47491"
            val proxy: PatchProxyResult? = PatchProxy.proxy(
                arrayOf(v),
                this,
                changeQuickRedirect,
                false,
                redirectParams
            )
            if (proxy != null) {
                return proxy.result as WindowInsetsCompat?
            }
            // Root insets below API 23 come from the reflection helper in WindowInsetsCompat
            // rather than from the View API.
            return WindowInsetsCompat.Api21ReflectionHolder.getRootWindowInsets(v)
        }

        fun setOnApplyWindowInsetsListener(
            outerView: View, listener: OnApplyWindowInsetsListener?
        ) {
            val redirectParams = "05ba4634687bb64b41b17b38b94bc79c"
            if (PatchProxy.proxy(
                    arrayOf(outerView, listener),
                    this,
                    changeQuickRedirect,
                    false,
                    redirectParams
                ) != null
            ) {
                return
            }
            // The wrapper converts each platform dispatch to compat insets for the listener and
            // converts the listener's answer back; a null listener produces no wrapper.
            val compatListener = if (listener != null) object : View.OnApplyWindowInsetsListener {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
                // Holds the last insets passed to the listener for this wrapper only; it is
                // compared with equals below API 30 and written on every call that gets past the
                // early return.
                var mLastInsets: WindowInsetsCompat? = null
                override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
                    val redirectParams = "cbad2fc33f94605cf347698213854ead"
                    val proxy: PatchProxyResult? = PatchProxy.proxy(
                        arrayOf(view, insets),
                        this,
                        changeQuickRedirect,
                        false,
                        redirectParams
                    )
                    if (proxy != null) {
                        return proxy.result as WindowInsets
                    }
                    val compatInsets = WindowInsetsCompat.toWindowInsetsCompat(insets, view)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        // Below API 30 the inset animation callback stored on the view is invoked as well.
                        callCompatInsetAnimationCallback(insets, outerView)
                        // Example below API 30: first dispatch with insets A finds mLastInsets
                        // null, stores A, calls the listener and requests another apply; the next
                        // dispatch with equal A returns here, so equal consecutive insets do not
                        // keep requesting new passes.
                        if (compatInsets == mLastInsets) {
                            // Insets unchanged: hand them to the listener without requesting another apply.
                            return listener.onApplyWindowInsets(view, compatInsets).toWindowInsets()!!
                        }
                    }
                    mLastInsets = compatInsets
                    val result = listener.onApplyWindowInsets(view, compatInsets)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From API 30 no further apply is requested after the listener runs.
                        return result.toWindowInsets()!!
                    }
                    // Resolves to ViewCompat.requestApplyInsets, so below API 30 every changed set
                    // of insets schedules one more dispatch to the view.
                    requestApplyInsets(view)
                    return result.toWindowInsets()!!
                }
            } else null

            // Below API 30 the wrapper is also kept as a tag on the view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // A null compatListener is stored as well, replacing any wrapper kept there
                // before.
                outerView.setTag(
                    DynamicR.getResId("osdk_framework_tag_on_apply_window_listener", "id"),
                    compatListener
                )
            }
            // The tag write above happens even when this returns, so below API 30 the wrapper is
            // recorded on the view without being installed as its platform listener.
            if (outerView.getTag(
                    DynamicR.getResId(
                        "osdk_framework_tag_compat_insets_dispatch", "id"
                    )
                ) != null) {
                // An insets dispatcher is installed, so the platform listener is left untouched.
                return
            }
            if (compatListener != null) {
                // Replaces whatever platform listener the view had; the view holds a single
                // OnApplyWindowInsetsListener.
                outerView.setOnApplyWindowInsetsListener(compatListener)
            } else {
                // Without a listener, fall back to the animation callback stored on the view, if any.
                outerView.setOnApplyWindowInsetsListener(
                    outerView.getTag(
                        DynamicR.getResId("osdk_framework_tag_window_insets_animation_callback", "id")
                    ) as? View.OnApplyWindowInsetsListener
                )
            }
        }

        /**
         * Passes `insets` to the inset animation callback stored as a tag on `view`,
         * if that tag is a platform [View.OnApplyWindowInsetsListener].
         */
        fun callCompatInsetAnimationCallback(
            insets: WindowInsets, view: View
        ) {
            val redirectParams = "88ebcde51ac75f91adc16c8f2f61238f"
            if (PatchProxy.proxy(
                    arrayOf(insets, view),
                    this,
                    changeQuickRedirect,
                    false,
                    redirectParams
                ) != null
            ) {
                return
            }
            // The callback's returned insets are discarded and any exception it throws, including
            // a failed tag lookup, is dropped.
            runCatching {
                val listener = view.getTag(
                    DynamicR.getResId("osdk_framework_tag_window_insets_animation_callback", "id")
                ) as? View.OnApplyWindowInsetsListener

                listener?.onApplyWindowInsets(view, insets)
            }
        }
    }

    /**
     * Only reached through the SDK_INT >= M branch in getRootWindowInsets.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    object Api23Impl {
        /**
         * Separate from ViewCompat.changeQuickRedirect, so the two objects are redirected
         * independently.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns null when the view reports no root insets; otherwise the wrapped insets are
         * marked as their own root insets and given the bounds of the view's root view before
         * being returned.
         */
        fun getRootWindowInsets(v: View): WindowInsetsCompat? {
            val redirectParams = "3b8273b78c8ad06f43660808090e18cf"
            val proxy: PatchProxyResult? = PatchProxy.proxy(
                arrayOf(v),
                this,
                changeQuickRedirect,
                false,
                redirectParams
            )
            if (proxy != null) {
                return proxy.result as WindowInsetsCompat?
            }
            val insets = v.rootWindowInsets
            if (insets == null) {
                return null
            }
            val result = WindowInsetsCompat.toWindowInsetsCompat(insets)
            result.setRootWindowInsets(result)
            result.copyRootViewBounds(v.rootView)
            return result
        }
    }
}
