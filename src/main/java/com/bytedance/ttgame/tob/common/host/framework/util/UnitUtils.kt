/*
 * Converts between dp and pixels, and derives a scale factor from the screen's short side in dp
 * compared against a 375 dp phone base and a 768 dp pad base. getScale and isLargeSize read the
 * screen size via DeviceInfoUtils and convert it with px2dp. scaleIfNeed and scaleSyncIfNeed apply
 * or report that scale only when it differs noticeably from 1.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import android.content.Context
import android.view.View

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit

/**
 * 计算屏幕密度比例, 计算逻辑上的dp兑换像素、以及像素兑换逻辑上的dp
 */
object UnitUtils {
    private const val PHONE_WIDTH_BASE = 375f
    private const val PAD_WIDTH_BASE = 768f
    private const val MIN_DENSITY = 1.0f
    private const val CORRECTION_FACTOR = 0.01f

    /**
     * A density below 1, or missing resources, is clamped to 1, so px2dp does not divide by a
     * density under 1.
     */
    private fun getDensity(context : Context) : Float{
        val density = context.resources?.displayMetrics?.density ?: MIN_DENSITY
        return if (density < MIN_DENSITY) {
            MIN_DENSITY
        } else {
            density
        }
    }

    fun dp2px(valueInDp: Float): Int {
        return dp2px(FrameworkInit.app, valueInDp)
    }

    /**
     * minWidth is in pixels and acts as a floor on the short side before the conversion to dp.
     */
    fun getScale(minWidth: Int = 0): Float {
        //当前屏幕的短边
        DeviceInfoUtils.getScreenInfo(FrameworkInit.app).let { screenInfo ->
            val result = screenInfo.width.let { width ->
                if (width >= screenInfo.height) {
                    screenInfo.height
                } else {
                    width
                }
            }.coerceAtLeast(minWidth).let {
                // 转换为dp
                px2dp(it)
            }.let { widthDp ->
                if (widthDp < CORRECTION_FACTOR) {
                    1.0f
                } else {
                    when {
                        widthDp < PHONE_WIDTH_BASE -> widthDp / PHONE_WIDTH_BASE
                        widthDp > PAD_WIDTH_BASE -> widthDp / PAD_WIDTH_BASE
                        else -> 1.0f
                    }
                }
            }

            return result
        }

    }

    fun isLargeSize(minWidth: Int = 0): Boolean {
        DeviceInfoUtils.getScreenInfo(FrameworkInit.app).let { screenInfo ->
            val result = screenInfo.width.let { width ->
                if (width >= screenInfo.height) {
                    screenInfo.height
                } else {
                    width
                }
            }.coerceAtLeast(minWidth).let {
                // 转换为dp
                px2dp(it)
            }.let { widthDp ->
                widthDp >= PAD_WIDTH_BASE
            }

            return result
        }
    }

    fun px2dp(valueInPx: Int): Float {
        return px2dp(FrameworkInit.app, valueInPx)
    }

    fun scaleIfNeed(view: View, minWidth: Int = 0) {
        val scale = getScale(minWidth)

        if (scale < CORRECTION_FACTOR) {
            return
        }
        // Scales between 0.99 and 1.01 are treated as no change.
        if (scale in (1 - CORRECTION_FACTOR)..(1 + CORRECTION_FACTOR)) {
            return
        }

        view.scaleX = scale
        view.scaleY = scale
    }

    fun scaleSyncIfNeed(minWidth: Int = 0, callback: (scale: Float) -> Unit) {
        val scale = getScale(minWidth)

        if (scale < CORRECTION_FACTOR) {
            return
        }
        if (scale in (1 - CORRECTION_FACTOR)..(1 + CORRECTION_FACTOR)) {
            return
        }

        callback.invoke(scale)
    }

    fun dp2px(context : Context,valueInDp: Float) : Int{
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input; for
        // example, 10 dp at density 2.75 gives 28.
        return (valueInDp * getDensity(context) + 0.5f).toInt()
    }

    fun px2dp(context: Context, valueInPx: Int): Float {
        return valueInPx / getDensity(context)
    }
}
