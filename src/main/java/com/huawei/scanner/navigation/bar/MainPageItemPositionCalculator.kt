/*
 * Computes where the main-page items sit vertically for the current screen.
 * calculateLayoutPosition first refreshes the cached sizes through initDimensions. It then finds
 * the free height left after the status bar, child tab bar, 4:3 camera preview, function bar,
 * margin and navigation bar. It tries five layouts in turn, each one taking more space from the
 * top bars, and divides what is left into equal gaps. Last, it places the function bar below the
 * preview, or pulls it up when it would run into the capture button. getCameraPreviewRect does not
 * depend on these fields and sizes the preview from the screen size alone.
 */
package com.huawei.scanner.navigation.bar

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.base.util.getDimension2
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.resource.DimenRes

/**
 * 主页内容布局计算逻辑
 *
 * 根据剩余空间依次尝试不同的布局方式，并将剩余空间均分为模块间距。
 */
class MainPageItemPositionCalculator {

    /**
     * All of these pixel sizes are overwritten by initDimensions on every calculateLayoutPosition
     * call, so an instance only holds values from its latest call.
     */
    private var statusBarHeight = 0
    private var childTabBarHeight = 0
    private var cameraPreviewHeight = 0
    private var takePictureButtonHeight = 0
    private var itemSpacing = 0f
    private var functionBarHeight = 0
    private var functionBarMargin = 0
    private var navigationBarHeight = 0
    private var availableHeight = 0
    private var itemIconSize = 0f
    private var screenSize = Point()

    companion object {
        private const val TAG = "MainPageItemPositionCalculator"
        private const val MAIN_LAYOUT_POPPING = 0
        private const val MAIN_LAYOUT_CROSSING = 1
        private const val MAIN_LAYOUT_SHRINKING = 2
    }

    private fun initDimensions(context: Context) {
        val size = BaseAppUtil.getFullScreenSize()
        screenSize = Point(size.width, size.height)
        statusBarHeight = ScreenUtil.getStatusBarHeight(context)
        childTabBarHeight = ScreenUtil.dpToPx(context, 48f)
        // The height of a 4:3 preview that fills the screen width; for example, width 1080 gives
        // 1440.
        cameraPreviewHeight = (screenSize.x / 0.75f).toInt()
        takePictureButtonHeight = ScreenUtil.dpToPx(context, 35f)
        itemSpacing = getDimension2(context, DimenRes.itemSpacing)
        itemIconSize = getDimension2(context, DimenRes.itemIconSize)
        functionBarHeight = ScreenUtil.dpToPx(context, 64f)
        functionBarMargin = ScreenUtil.dpToPx(context, 16f)
        // A hidden navigation bar takes no height.
        navigationBarHeight = if (ScreenUtil.isNavigationBarShown()) {
            BaseAppUtil.getNavigationBarHeight(context)
        } else {
            0
        }
        // The free height goes negative when the fixed parts are taller than the screen. For
        // example, 2340 − (80 + 144 + 1440 + 192 + 48 + 0) = 436. The branches below test it in
        // more and more lenient ways.
        availableHeight = screenSize.y - (statusBarHeight + childTabBarHeight + cameraPreviewHeight +
                functionBarHeight + functionBarMargin + navigationBarHeight)
    }

    fun calculateLayoutPosition(context: Context): MainPageItemPosition {
        Logger.logInfo(TAG, "calculateLayoutPosition")
        initDimensions(context)
        val position = MainPageItemPosition()

        // The bottom bar stays clear of the navigation bar by the function-bar margin, in every
        // branch, including the fallback.
        position.bottomTabBarBottomMargin = functionBarMargin + navigationBarHeight

        //布局类型与高度
        if (availableHeight - takePictureButtonHeight - itemSpacing > 0) {//一次满足放下一个屏幕

            // First choice: every bar keeps its place. The space left after the capture button and
            // one item spacing is split into six gaps, three of them above the preview; for
            // example, with a button of 105 and spacing of 48, (436 − 105 − 48) / 6 ≈ 47.2.
            position.itemVerticalSpace = (availableHeight - takePictureButtonHeight - itemSpacing) / 6f
            position.layoutType = MAIN_LAYOUT_POPPING
            position.cameraPreviewTopPositionY = statusBarHeight + childTabBarHeight + 3 * position.itemVerticalSpace
            position.childTabBarPositionY = position.cameraPreviewTopPositionY + cameraPreviewHeight + 1 * position.itemVerticalSpace
            // The capture button Y lies one gap plus one button height below the child tab bar Y.
            position.takePictureButtonPositionY = position.childTabBarPositionY + position.itemVerticalSpace + takePictureButtonHeight

        } else if (availableHeight + childTabBarHeight - takePictureButtonHeight - itemSpacing > 0) { //二次调整

            // Second try: the child tab bar's height is lent to the gaps, and the preview starts
            // directly under the status bar.
            position.itemVerticalSpace = (availableHeight + childTabBarHeight - takePictureButtonHeight - itemSpacing) / 6f
            position.layoutType = MAIN_LAYOUT_POPPING
            position.cameraPreviewTopPositionY = statusBarHeight.toFloat()
            position.childTabBarPositionY = position.cameraPreviewTopPositionY + cameraPreviewHeight + 1 * position.itemVerticalSpace
            position.takePictureButtonPositionY = position.childTabBarPositionY + position.itemVerticalSpace + takePictureButtonHeight

        } else if (availableHeight + childTabBarHeight + statusBarHeight - takePictureButtonHeight - itemSpacing > 0) { //三次调整

            // Third try: the status bar height is lent as well, and the preview starts at the very
            // top of the screen.
            position.itemVerticalSpace = (availableHeight + childTabBarHeight + statusBarHeight - takePictureButtonHeight - itemSpacing) / 6f
            position.layoutType = MAIN_LAYOUT_POPPING
            position.cameraPreviewTopPositionY = 0f
            position.childTabBarPositionY = position.cameraPreviewTopPositionY + cameraPreviewHeight + 1 * position.itemVerticalSpace
            position.takePictureButtonPositionY = position.childTabBarPositionY + position.itemVerticalSpace + takePictureButtonHeight

        } else if (availableHeight + childTabBarHeight + statusBarHeight - itemSpacing > 0) { //四次调整

            // Fourth try: the capture button height is no longer reserved. Half of the free
            // height, which can be negative here, becomes the gap below the preview. The child tab
            // bar moves up into the preview, one item margin plus one button height above the
            // preview's bottom.
            position.itemVerticalSpace = availableHeight.toFloat() / 2
            position.layoutType = MAIN_LAYOUT_CROSSING
            position.cameraPreviewTopPositionY = 0f

            position.takePictureButtonPositionY = position.cameraPreviewTopPositionY + cameraPreviewHeight + position.itemVerticalSpace
            position.childTabBarPositionY = position.cameraPreviewTopPositionY + cameraPreviewHeight - getDimension2(context, DimenRes.itemMargin) - takePictureButtonHeight

        } else if (childTabBarHeight + availableHeight + statusBarHeight > 0) { //五次调整

            // Fifth try: the gap is the whole free height. The capture button sits inside the
            // preview, one spacing plus one margin above its bottom, and the child tab bar sits
            // one margin plus one button height above the capture button.
            position.itemVerticalSpace = availableHeight.toFloat() / 1
            position.layoutType = MAIN_LAYOUT_SHRINKING
            position.cameraPreviewTopPositionY = 0f
            val itemMargin = getDimension2(context, DimenRes.itemMargin)
            position.takePictureButtonPositionY = cameraPreviewHeight - itemSpacing - itemMargin
            position.childTabBarPositionY = position.takePictureButtonPositionY - itemMargin - takePictureButtonHeight

        } else { //空间不足以容纳任何布局，记录警告
            // When even the last test fails, every position keeps its zero default except the
            // bottom margin, and layoutType stays 0.
            Logger.logWarn(TAG, "exception")
        }

        //功能条默认放在相机预览底部
        var functionBarPositionY = position.cameraPreviewTopPositionY + cameraPreviewHeight
        // The function bar stays at the preview's bottom only if one icon height still fits above
        // the capture button Y; otherwise it moves up.
        val spaceExistsForFunctionBarTop = functionBarPositionY + itemIconSize <= position.takePictureButtonPositionY
        if (spaceExistsForFunctionBarTop) {
            //留有充足的空间，此时正常绘制即可
            position.functionBarPositionY = functionBarPositionY
        } else {
            //空间不足，上移一定的距离，挤占相机预览的view的高度
            if (position.layoutType == MAIN_LAYOUT_CROSSING) {
                position.functionBarPositionY = functionBarPositionY - itemIconSize
            } else if (position.layoutType == MAIN_LAYOUT_SHRINKING) {
                // In the shrinking layout the capture button lies inside the preview, so the bar
                // is placed one icon height above the button Y instead of above the preview's
                // bottom.
                position.functionBarPositionY = position.takePictureButtonPositionY - itemIconSize
            } else {
                position.functionBarPositionY = functionBarPositionY - itemIconSize
            }
        }

        Logger.logInfo(TAG, "positions: $position srceen: $screenSize")
        return position
    }

    /**
     * 根据当前设备，返回相机Rect
     */
    fun getCameraPreviewRect(context: Context?): Rect {
        val screenSize = ScreenUtil.getScreenSize(context)
        Logger.logInfo(TAG, "getCameraPreviewRect screenSize:$screenSize")
        val previewRect = Rect()
        // On a tablet in landscape, the preview is full screen height with width height / 0.75;
        // for example, a height of 1600 gives a width of 2133.
        if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) {
            val keyboardBottom = screenSize.y

            previewRect.set(
                    0,
                    0,
                    (keyboardBottom / 0.75f).toInt(),
                    keyboardBottom)
        } else if (BaseAppUtil.isMainScreenNow()) {
            // On the main screen, as reported by BaseAppUtil, the width is 75% of the screen
            // height; for example, 2400 gives 1800.
            val keyboardBottom = screenSize.y

            previewRect.set(
                    0,
                    0,
                    (keyboardBottom  * 0.75f).toInt(),
                    keyboardBottom)
        } else {
            // Otherwise the preview spans the screen width with a 4:3 height. It is shifted down
            // by the screen density truncated to an Int, or by 0 without a context; for example,
            // width 1080 and density 3 give a top of 3 and a bottom of 1443.
            val layoutMarginTop = if (context != null) ScreenUtil.getScreenDensity(context).toInt() else 0
            previewRect.set(
                    0,
                    layoutMarginTop,
                    screenSize.x,
                    (screenSize.x / 0.75f + layoutMarginTop).toInt())
        }

        Logger.logInfo(TAG, "getCameraPreviewRect rect:$previewRect")
        return previewRect
    }
}
