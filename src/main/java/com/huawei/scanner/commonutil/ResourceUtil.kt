/*
 * Reads colors, strings and drawables from resources, most through the application context with a
 * fallback (black, empty text, a given default or null) when no context is held. The scrim color
 * is built in steps: getScrimColor picks an opacity by dark mode, getThemeColorAccent resolves the
 * accent from a fixed theme, and blendColor combines them into one ARGB value.
 */
package com.huawei.scanner.commonutil

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.huawei.base.util.AppContextHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 资源工具类
 *
 */
object ResourceUtil {
    /**
     * 获取ThemeColorAccent
     *
     * @param context 上下文
     * @return ThemeColorAccent的内容
     */
    @JvmStatic
    fun getThemeColorAccent(context: Context): Int {
        // 主题资源ID
        val contextThemeWrapper = ContextThemeWrapper(context, 33947656)
        val accentValue = TypedValue()
        // resolveRefs is true, so accentValue.resourceId names the color resource the attribute
        // points to, which getColor then reads under the same theme.
        contextThemeWrapper.theme.resolveAttribute(android.R.attr.colorAccent, accentValue, true)
        return context.resources.getColor(accentValue.resourceId, contextThemeWrapper.theme)
    }

    /**
     * 获取颜色
     *
     * @param id color id
     * @return 对应ID的颜色
     */
    @JvmStatic
    fun getColor2(@ColorRes id: Int): Int {
        return AppContextHolder.appContext?.run { resources.getColor(id) } ?: Color.BLACK
    }

    /**
     * 获取标题
     *
     * @param id  string id
     * @return 对应ID的标题
     */
    @JvmStatic
    fun getText2(@StringRes id: Int): String {
        return AppContextHolder.appContext?.run { resources.getText(id).toString() } ?: ""
    }

    @JvmStatic
    fun getStringOrDefault(@StringRes id: Int, defaultString: String): String {
        return AppContextHolder.appContext?.run { getString(id) } ?: defaultString
    }

    /**
     * 获取Drawable
     *
     * @param id drawable id
     * @return 对应ID的drawable
     */
    fun getDrawable(id: Int): Drawable? {
        return AppContextHolder.appContext?.resources?.getDrawable(id)
    }

    /**
     * 获取遮罩颜色
     *
     * @param context 上下文
     * @return 颜色
     */
    @JvmStatic
    fun getScrimColor(context: Context): Int {
        // Dark mode uses 0.4 (alpha byte 102), light mode 0.2 (alpha byte 51).
        val alpha = if (BaseAppUtil.isDarkModeOn(context)) 0.4f else 0.2f
        val accentColor = getThemeColorAccent(context)
        return blendColor(context, alpha, accentColor)
    }

    /**
     * 根据透明度与颜色生成颜色
     *
     * @param context 上下文
     * @param alpha alpha
     * @param color color
     * @return 颜色
     */
    @JvmStatic
    fun blendColor(context: Context, alpha: Float, @ColorInt color: Int): Int {
        // 计算color等标注的透明度
        val alphaValue = Math.min(255, Math.max(0, (alpha * 255).toInt())) shl 24
        // Alpha is scaled to 0..255, clamped and moved into the top byte, and the mask keeps only
        // the RGB of color. Example: alpha 0.4 gives 102, so 0x66000000, and accent 0xFF3366CC
        // ends as 0x663366CC.
        val colorValue = context.resources.getColor(android.R.color.white) and color and 0x00FFFFFF
        // colorValue has an empty top byte, so this addition cannot carry and equals a bitwise or.
        return alphaValue + colorValue
    }
}
