package com.huawei.hitouch.ocrmodule.request

import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.R
import com.huawei.hitouch.ocrmodule.bean.CornerPoint
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudResponseBean
import com.huawei.hitouch.ocrmodule.bean.RoiDetectLabel
import com.huawei.hitouch.ocrmodule.bean.SectionRect
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import java.math.BigDecimal

/**
 * used for assemble date
 */
class AssembleDataHelper {
    /**
     * Without an app context or resources this is 0, so edges are only clamped to the bitmap
     * itself.
     */
    private val boundWidth : Int by lazy {
        val context = BaseAppUtil.getAppContext()
        val resource = context?.resources
        if(context !=null && resource != null) resource.getDimension(R.dimen.rect_bound_width).toInt() else 0
    }

    private val defaultIouThreshold = BigDecimal(DEFAULT_IOU_THRESHOLD)


    /*
    adjust rect data when exceeding the picture boundary
    * @param codeScanRect: the original recognition results when the
    graph exceeds the boundary
    * @param bitmapWidth: the width of original bitmap
    * @param bitmapHeight: the height of original bitmap
    */
    private fun adjustCodeScanRectBorder(codeScanRect: Rect, bitmapWidth: Int, bitmapHeight: Int): SectionRect {
        Logger.logInfo("AssembleDataHelper", "code scan rect is $codeScanRect")
        // Each edge is pulled inward to stay boundWidth from the bitmap edge. With width 1000 and
        // boundWidth 10, right 1005 becomes 990 and left 3 becomes 10.
        val bottom = if (codeScanRect.bottom > bitmapHeight - boundWidth) {
            Logger.logInfo("AssembleDataHelper", "bottom exceed")
            bitmapHeight-boundWidth
        } else {
            codeScanRect.bottom
        }
        val left = if (codeScanRect.left < boundWidth) {
            Logger.logInfo("AssembleDataHelper", "left exceed")
            boundWidth
        } else {
            codeScanRect.left
        }
        val right = if (codeScanRect.right > bitmapWidth - boundWidth) {
            Logger.logInfo("AssembleDataHelper", "right exceed")
            bitmapWidth-boundWidth
        } else {
            codeScanRect.right
        }
        val top = if (codeScanRect.top < boundWidth) {
            Logger.logInfo("AssembleDataHelper", "top exceed")
            boundWidth
        } else {
            codeScanRect.top
        }
        // SectionRect takes its arguments in the order bottom, left, right, top.
        return SectionRect(bottom, left, right, top)
    }

    /*
    * delete code scan data in page detection result
    * @param codeScanResult: code scan result
    * @param pageDetectData: data from page detection
    * */
    private fun deleteCodeScanDataInPageDetectionResult(codeScanResult: CodeScanResult, pageDetectData: MutableList<RoiDetectLabel?>) : MutableList<RoiDetectLabel?> {
        val resultList = mutableListOf<RoiDetectLabel?>()
        // Corner points 0 and 2 are read as opposite corners, and a missing value becomes 0. A
        // present cornerPoints list must hold at least three points.
        pageDetectData.forEach {detectData ->
            val pageDetectRect = Rect(
                detectData?.cornerPoints?.get(0)?.x ?: 0, detectData?.cornerPoints?.get(0)?.y ?: 0,
                detectData?.cornerPoints?.get(2)?.x ?: 0, detectData?.cornerPoints?.get(2)?.y ?: 0)
            Logger.logInfo("AssembleDataHelper", "pageDetectRect is $pageDetectRect")
            var isKeep = true
            codeScanResult.codeScanInfo.forEach {
                // drop page detection boxes whose center lies inside a scanned code's bounds
                val isInBound = BitmapUtil.judgeWhetherCenterPointOfSourceRectInTargetRect(pageDetectRect, it.bounds)
                if (isInBound) {
                    isKeep = false
                }
            }
            Logger.logInfo("AssembleDataHelper", "keep data is $isKeep")
            if (isKeep) {
                resultList.add(detectData)
            }
        }
        return resultList.toMutableList()
    }

    /*
    * according to code scan result to get roiDetectLabel
    * @param codeScanResult: code scan result
    * @param bitmapWidth: the width of original bitmap
    * @param bitmapHeight: the height of original bitmap
    */
    private fun getCodeResult(codeScanResult: CodeScanResult, bitmapWidth: Int, bitmapHeight: Int): MutableList<RoiDetectLabel?> {
        // Entries whose content is "NO_RESULT" are skipped. Null bounds give corner points with
        // null coordinates.
        val codeDetectList = codeScanResult.codeScanInfo.filter { it.content != "NO_RESULT" }.map {codeScanInfo ->
            val codeScanRect = if (codeScanInfo.bounds != null) adjustCodeScanRectBorder(codeScanInfo.bounds!!, bitmapWidth, bitmapHeight) else null
            // Only corners 0 and 2 carry the box; the other two are (0, 0). This matches how page
            // boxes are read above.
            RoiDetectLabel(2, 1.0f,
                listOf(CornerPoint(codeScanRect?.left ?: null, codeScanRect?.top ?: null), CornerPoint(0, 0),
                    CornerPoint(codeScanRect?.right ?: null, codeScanRect?.bottom ?: null), CornerPoint(0, 0)))
        }
        return codeDetectList.toMutableList()
    }

    /*
    * assemble code scan data into page detection data
    * @param pageDetectionCloudResponseBean: the original page detection data
    * @param codeScanResult: code scan result
    * @param bitmapWidth: the width of original bitmap
    * @param bitmapHeight: the height of original bitmap
    */
    fun assembleDate(pageDetectionCloudResponseBean: PageDetectionCloudResponseBean, codeScanResult: CodeScanResult, bitmapWidth: Int, bitmapHeight: Int): PageDetectionCloudResponseBean {
        // With no label list there is nothing to merge, so the bean is returned unchanged.
        if (pageDetectionCloudResponseBean.result?.roiDetectResult == null || pageDetectionCloudResponseBean.result?.roiDetectResult?.roiDetectLabel == null) return pageDetectionCloudResponseBean
        val roiDetectLabel = pageDetectionCloudResponseBean.result?.roiDetectResult?.roiDetectLabel
        // Category 2 labels from page detection are dropped, because getCodeResult rebuilds them
        // from the code scan. Null entries pass through.
        val pageDetectData = roiDetectLabel
            ?.filterNot { it != null && it.category != null && it.category == 2 } as MutableList<RoiDetectLabel?>?
        val codeDetectList = getCodeResult(codeScanResult, bitmapWidth, bitmapHeight)
        // Code boxes come first in the merged list, followed by the page boxes that survive the
        // center test.
        if (pageDetectData != null) codeDetectList.addAll(deleteCodeScanDataInPageDetectionResult(codeScanResult, pageDetectData))
        if (roiDetectLabel != null) {
            // filterNot has already copied the kept entries into a new list, so clearing the
            // original does not empty pageDetectData. The bean's own list is then refilled in
            // place.
            roiDetectLabel.clear()
            roiDetectLabel.addAll(codeDetectList)
        } else {
            pageDetectionCloudResponseBean.result?.roiDetectResult?.roiDetectLabel = codeDetectList
        }
        return pageDetectionCloudResponseBean
    }

    companion object {
        private const val DEFAULT_IOU_THRESHOLD = 0.5
        private const val TAG = "AssembleDataHelper"
    }
}
