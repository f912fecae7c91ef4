/*
 * Relative layout used as a tip panel that keeps itself inside the screen when its horizontal
 * position is set. It also shifts a linked triangle image so the triangle keeps pointing at the
 * requested spot.
 */
package com.huawei.scanner.basicmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2

class TipsRelativeLayout(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs) {
    private var triangleView: ImageView? = null

    companion object {
        private const val TAG = "TipsRelativeLayout"

        // 面板与屏幕边缘保留的最小间距
        private val triangleOffset = ScreenUtil2.dpToPx(4, AppContext.getContext())
    }

    fun setTriangleView(image: ImageView) {
        triangleView = image
    }

    override fun setX(x: Float) {
        // 宽度超过屏幕宽度时不做校正
        if (width > ScreenUtil2.getScreenWidth(AppContext.getContext())) {
            super.setX(x)
            return
        }
        var position = x
        var correctX = 0f
        // If the offset is 10 px, a 400 px panel at x 700 on a 1080 px screen gives 30, so the
        // panel moves to 670.
        val shortOfYourRight = width + x + triangleOffset - ScreenUtil2.getScreenWidth(AppContext.getContext())
        if (x - triangleOffset < 0) { // 面板左边超出屏幕边界
            correctX = x - triangleOffset
            position = x - correctX
        } else if (shortOfYourRight > 0) { // 面板右边超出屏幕边界
            correctX = shortOfYourRight
            position = x - correctX
        } else {
            Logger.debug(TAG, "correctX is position.")
        }
        super.setX(position)
        // 三角图标按面板的校正量偏移，保持指向原位置
        triangleView?.x = (width / 2 + correctX) - (triangleView?.width ?: 0) / 2
    }
}
