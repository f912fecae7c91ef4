/*
 * Builds the screen rectangle left over after the resource margins are taken off, in pixels.
 */
package app.ocr.geometry

import android.graphics.Rect
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.CommonDimens
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 去除边距后的屏幕可用区域
 */
fun getAvailableRect(): Rect {
    // 左右可用
    val left = BaseAppUtil.getAppContext().resources.getDimension(CommonDimens.horizontalMargin).toInt()
    // The same horizontal margin comes off both sides, so width 1080 with margin 48 gives left 48
    // and right 1032.
    val right = ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext()) - left
    // 上下可用
    val top = BaseAppUtil.getAppContext().resources.getDimension(CommonDimens.topMargin).toInt()
    val bottom = ScreenUtil.getDisplayHeight(BaseAppUtil.getAppContext()) -
        BaseAppUtil.getAppContext().resources.getDimension(CommonDimens.bottomMargin).toInt()
    return Rect(left, top, right, bottom)
}
