/*
 * Fades the text of one tab item at the edges of the scrolling tab bar by setting a LinearGradient
 * shader on its TextView paint. Positions are worked out along the scroll axis: the item's x or y,
 * plus the scroll offset and the text's inset, gives where the text starts inside the bar. If that
 * start lies within one gradient length of the bar's start, the text fades in from transparent. If
 * its end lies within one gradient length of the bar's end, it fades out. Otherwise a zero-length
 * gradient in the text's own colour leaves it opaque.
 */
package com.huawei.bottomtabs.util

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.base.util.getDimension2
import com.huawei.bottomtabs.TabBarDimens
import com.huawei.bottomtabs.TabBarItemBinding
import com.huawei.bottomtabs.view.BottomTabBar

class BottomTabGradientHelper {
    fun applyScrollGradient(
        context: Context,
        bottomTabBar: BottomTabBar,
        binding: TabBarItemBinding,
        scrollType: Int,
        scrollOffset: Int
    ) {
        // A horizontal item that is not laid out yet (or has no room in the bar) gets no gradient:
        // its text shows plain. In vertical mode the code goes on even at zero size.
        if ((binding.root.width == 0 || binding.root.height == 0) && scrollType == LinearLayout.HORIZONTAL) {
            binding.textView.paint.shader = null
            binding.textView.invalidate() // Redraw the TextView
            return
        }
        val textSpacerAndGradientWidth: Float
        val gradientWidth: Float
        val centerX: Float
        val endX: Float
        val leftStartX: Float
        val realWidth: Int
        val realParentWidth: Int
        val originColor = Color.valueOf(binding.textView.currentTextColor).toArgb()
        // Same RGB as the current text colour but with alpha zero, so the gradient varies only in
        // transparency.
        val changedColor = Color.valueOf(Color.valueOf(binding.textView.currentTextColor).red(),
            Color.valueOf(binding.textView.currentTextColor).green(),
            Color.valueOf(binding.textView.currentTextColor).blue(), 0f).toArgb()

        if (scrollType == LinearLayout.HORIZONTAL) {
            // binding.textView.width 文本内容的实际宽度。
            // binding.root.x TabItem x 坐标
            // realParentWidth 父容器宽度
            // binding.textView.x 文本布局左边距+文本内容距离Tab左边的距离
            // binding.root.width TabItem宽度
            // scrollOffset 偏移距离
            realWidth = binding.textView.width
            centerX = binding.root.x
            realParentWidth = bottomTabBar.width
            textSpacerAndGradientWidth = binding.textView.x
            // The horizontal text span in bar coordinates starts at the item's x plus offset plus
            // text inset. It ends the same inset before the item's right edge.
            leftStartX = binding.root.x + scrollOffset + textSpacerAndGradientWidth
            endX = binding.root.x + binding.root.width + scrollOffset - textSpacerAndGradientWidth
            // 渐变宽度
            gradientWidth = getDimension2(
                context, TabBarDimens.GRADIENT_WIDTH)
        } else {
            realWidth = binding.textView.height
            centerX = binding.root.y
            realParentWidth = bottomTabBar.height
            textSpacerAndGradientWidth = binding.textView.y
            leftStartX = binding.root.y + scrollOffset + textSpacerAndGradientWidth
            // Vertically, the span ends one text height below its start rather than at the item's
            // bottom.
            endX = leftStartX + binding.textView.height
            // 渐变宽度
            gradientWidth = getDimension2(
                context, TabBarDimens.GRADIENT_HEIGHT)
        }

        // The start-edge case is tested first, so an item touching both edges gets only the
        // fade-in.
        val shader: LinearGradient =
            if (endX >= 0f && leftStartX <= gradientWidth) {
                // Text reaches into the start edge: fade it in.
                val startX = -(centerX + scrollOffset + textSpacerAndGradientWidth)
                val endX = startX + gradientWidth
                if (scrollType == LinearLayout.HORIZONTAL) {
                    LinearGradient(startX, 0f, endX, 0f,
                        changedColor, originColor, Shader.TileMode.CLAMP)
                } else {
                    LinearGradient(0f, startX, 0f, endX,
                        changedColor, originColor, Shader.TileMode.CLAMP)
                }.also {
                    Logger.logInfo(
                        TAG,
                        "onScroll: setStartShader:${binding.textView.text} startX:$startX"
                    )
                }
            } else {
                // Gap between the text's end and the bar's end. Adding realWidth places the fade's
                // end at the bar's end measured from the text's start: with bar 1000, text end 980
                // and width 200, the fade ends at 220 and starts one gradient length earlier.
                val realParentExtraWidth = realParentWidth - endX
                if (leftStartX <= realParentWidth && endX >= realParentWidth - gradientWidth) {
                    // Text reaches into the end edge: fade it out.
                    val startX =
                        realParentExtraWidth + realWidth - gradientWidth
                    val endX = realParentExtraWidth + realWidth
                    if (scrollType == LinearLayout.HORIZONTAL) {
                        LinearGradient(startX, 0f, endX, 0f,
                            originColor, changedColor, Shader.TileMode.CLAMP)
                    } else {
                        LinearGradient(0f, startX, 0f, endX,
                            originColor, changedColor, Shader.TileMode.CLAMP)
                    }.apply {
                        Logger.logInfo(
                            TAG, "onScroll: setEndShader:${binding.textView.text} "
                                    + "startX:$startX endX:$endX")
                    }
                } else {
                    // Reset shader.
                    LinearGradient(0f, 0f, 0f, 0f,
                        originColor, originColor, Shader.TileMode.CLAMP)
                }
            }

        // Apply the shader to the TextView.
        binding.textView.paint.shader = shader
        binding.textView.invalidate()
    }

    companion object {
        private const val TAG = "ScannerTabBarAdapter"
    }
}
