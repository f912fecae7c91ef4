/*
 * Mutable result of the main-page layout calculation. It holds the vertical pixel positions of the
 * preview, capture button, child tab bar and function bar, plus the gap size, the layout type and
 * the bottom margin.
 */
package com.huawei.scanner.navigation.bar

data class MainPageItemPosition(
        var cameraPreviewTopPositionY: Float = 0f,      // 相机预览View的顶部Y轴向坐标
        var itemVerticalSpace: Float = 0f,              // 主页模块间的间距
        var layoutType: Int = 0,                        // 主页布局类型（0、1、2）
        var bottomTabBarBottomMargin: Int = 0,          // 主页功能条距离导航栏bottom距离
        var takePictureButtonPositionY: Float = 0f,     // 拍照按钮Y轴向坐标
        var childTabBarPositionY: Float = 0f,           // 儿童模式Tab的Y轴向坐标
        var functionBarPositionY: Float = 0f            // 功能条的Y轴向坐标
) {
    /**
     * Lists every field by name, so the calculator's single log line shows the whole layout.
     */
    override fun toString(): String {
        return "MainPageItemPosition(cameraPreviewTopPositionY=$cameraPreviewTopPositionY, itemVerticalSpace=$itemVerticalSpace, layoutType=$layoutType, bottomTabBarBottomMargin=$bottomTabBarBottomMargin, takePictureButtonPositionY=$takePictureButtonPositionY, childTabBarPositionY=$childTabBarPositionY, functionBarPositionY=$functionBarPositionY)"
    }
}
