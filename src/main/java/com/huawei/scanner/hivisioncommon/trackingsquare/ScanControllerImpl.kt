/*
 * Runs document corner detection through the presenter supplied by a DocScanFragment and hands the
 * points back to that presenter for display. setFragment must first receive a DocScanFragment,
 * because scanDocRegion reads the lateinit presenter and throws
 * UninitializedPropertyAccessException otherwise.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger

/**
 * 针对两种扫描式图像检测模式（文档扫描与身份证扫描）的控制实现
 */
class ScanControllerImpl : ScanController {

    private lateinit var docScanPresenter: DocScanPresenter

    /**
     * ScanRegionView的画线绘制回调
     */
    private var regionListener: ScanRegionListener? = null

    override fun scanDocRegion(bitmap: Bitmap, cameraImageToScreenMatrix: Matrix): Array<Point> {
        Logger.logVerbose(TAG, "scanDocRegion")
        val startTime = System.currentTimeMillis()
        val outputBitmap = docScanPresenter.detectPoints(bitmap)
        // The logged time covers detection only, not showPoints.
        Logger.logInfo(TAG, "scanDocRegion time:${System.currentTimeMillis() - startTime}ms")
        docScanPresenter.showPoints(outputBitmap, cameraImageToScreenMatrix)
        return outputBitmap
    }

    override fun setFragment(fragment: Fragment) {
        Logger.logInfo(TAG, "setFragment")
        // The two checks are independent, so one fragment can fill both fields.
        if (fragment is ScanRegionListener) {
            regionListener = fragment
        }
        if (fragment is DocScanFragment) {
            docScanPresenter = fragment.providePresenter()
        }
    }

    companion object {
        private const val TAG = "DocScanControllerImpl"
    }
}
