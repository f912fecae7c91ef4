/*
 * Holds the tab bar's layout configuration: two visibility flags, plus a PointF position and a
 * Size for each of the take-picture button, camera preview, tab bar and child tab bar.
 */
package com.huawei.bottomtabs.api

import android.graphics.PointF
import android.util.Size

/**
 * Only the two visibility flags are var, and the positions and sizes stay fixed once built. As a
 * data class, equals compares all ten values.
 */
data class ScannerTabBarConfigBean(
    /**
     * 是否显示拍摄按钮
     */
    var isTakePictureButtonVisible: Boolean,
    /**
     * 拍摄按钮位置
     */
    val takePictureButtonPosition: PointF,
    /**
     * 拍摄按钮大小
     */
    val takePictureButtonSize: Size,
    /**
     * 相机预览位置
     */
    val cameraPreviewPosition: PointF,
    /**
     * 相机预览大小
     */
    val cameraPreviewSize: Size,
    /**
     * 标签位置
     */
    val tabBarPosition: PointF,
    /**
     * 标签大小
     */
    val tabBarSize: Size,
    /**
     * 二级及二级标签是否显示
     */
    var isChildTabVisible: Boolean,
    /**
     * 二级及二级标签位置
     */
    val childTabBarPosition: PointF,
    /**
     * 二级及二级标签大小
     */
    val childTabBarSize: Size
)
