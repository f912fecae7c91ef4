package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import androidx.fragment.app.Fragment

/**
 * 扫描式图像检测控制类，提供调用领域侧能力的接口
 */
interface ScanController {

    /**
     * 设置Fragment
     *
     * @param fragment Fragment
     */
    fun setFragment(fragment: Fragment)

    /**
     * 扫描并画出选取区域
     *
     * @param bitmap BitMap
     * @param cameraImageToScreenMatrix Matrix
     */
    fun scanDocRegion(bitmap: Bitmap, cameraImageToScreenMatrix: Matrix): Array<Point>
}
