/*
 * Reads the window size in pixels, using WindowMetrics bounds on Android 11+ and the deprecated
 * Display width and height below that. isTallAspectRatio divides width by height and compares the
 * result with 0.5622. A null activity or a zero dimension short-circuits to true. Otherwise the
 * method logs the orientation, width, height and ratio before comparing.
 */
package app.elf

import strings.StringLookup
import ads.MessageBuilder
import android.app.Activity
import android.content.res.Configuration
import android.os.Build

object ScreenUtils {
    /**
     * 获取当前屏幕的高度
     */
    fun getScreenHeight(activity: Activity): Int { // 安卓11及以上的获取方式
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11+, the bounds come from the current window metrics rather than the
            // Display object used on older releases.
            activity.windowManager.currentWindowMetrics.bounds.height()
        } else { // 安卓11以下的获取方式
            @Suppress("DEPRECATION") activity.windowManager.defaultDisplay.height
        }
    }

    /**
     * 获取当前屏幕的宽度
     */
    fun getScreenWidth(activity: Activity): Int { // 安卓11及以上的获取方式
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.windowManager.currentWindowMetrics.bounds.width()
        } else { // 安卓11以下的获取方式
            @Suppress("DEPRECATION") activity.windowManager.defaultDisplay.width
        }
    }

    /**
     * 判断屏幕宽高比是否大于 0.5622
     * @param activity Activity实例
     * @return 如果屏幕宽高比 > 0.5622 返回 true 否则返回 false
     */
    // 判断屏幕宽高比是否大于 0.5622（略小于 9:16）
    fun isTallAspectRatio(activity: Activity?): Boolean {
        // A missing activity counts as a match, so callers take the true branch by default.
        if (activity == null) {
            return true
        }
        val widthPixels = getScreenWidth(activity)
        val heightPixels = getScreenHeight(activity)

        if (widthPixels == 0 || heightPixels == 0) {
            return true // 获取宽或高失败直接返回 true
        }

        // 计算当前屏幕的宽高比
        val aspectRatio = widthPixels.toFloat() / heightPixels
        AppLog.debug(
            AppLog.TAG,
            MessageBuilder.append(
                "",
                "",
                MessageBuilder.append(
                    "",
                    "",
                    StringBuilder().append(StringLookup.decode("", ""))
                        .append(activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT),
                    widthPixels
                ),
                heightPixels
            ).append(StringLookup.decode("", ""))
                .append(aspectRatio)
                .toString()
        )

        // 判断宽高比是否大于 0.5622
        return aspectRatio > 0.5622
    }
}
