/*
 * Detects document borders, refines and enhances images by delegating to two native function
 * objects, timing each native step for the injected reporter. findBorders yields the four-Point
 * array refineImage expects, and its empty failure result makes refineImage return the input
 * unchanged. The reporter is resolved lazily through Koin on first use.
 */
package com.huawei.hitouch.calsabex.pictransformhelper

import android.graphics.Bitmap
import android.graphics.Point

import com.huawei.docenhance.DocEnhanceNativeFunctions
import com.huawei.docrefine.DocNativeFunctions
import com.huawei.docrefine.DocRefineCoordinate
import com.huawei.scanner.basicmodule.util.report.OperationReporter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PicTransformHelperImpl : PicTransformHelper, KoinComponent {
    private var docNativeFunctions: DocNativeFunctions = DocNativeFunctions()
    private var docEnhanceNativeFunctions: DocEnhanceNativeFunctions = DocEnhanceNativeFunctions()
    private val operationReporter: OperationReporter by inject()

    /**
     * Corners are flattened into x,y pairs clockwise from top-left, then regrouped into four
     * Points.
     */
    override fun findBorders(originBitmap: Bitmap): Array<Point> {
        val originCoordinate = docNativeFunctions.detectBorders(originBitmap)
        val points = IntArray(8)
        points[0] = originCoordinate.getTopLeft().x
        points[1] = originCoordinate.getTopLeft().y
        points[2] = originCoordinate.getTopRight().x
        points[3] = originCoordinate.getTopRight().y
        points[4] = originCoordinate.getBottomRight().x
        points[5] = originCoordinate.getBottomRight().y
        points[6] = originCoordinate.getBottomLeft().x
        points[7] = originCoordinate.getBottomLeft().y
        // No points are returned when the border detection did not succeed
        return if (!docNativeFunctions.isBorderFound()) {
            arrayOf()
        } else transformIntArray2PointArray(points)
    }

    override fun refineImage(positions: Array<Point>, originalBitmap: Bitmap): Bitmap {
        // Only exactly four corners trigger refinement; any other count returns the same input
        // bitmap. Indices 3 and 2 are swapped, so with findBorders' order the coordinate gets
        // top-left, top-right, bottom-left, bottom-right.
        if (positions.size == 4) {
            val docRefineCoordinate = DocRefineCoordinate(positions[0], positions[1], positions[3], positions[2])
            val refineBitmapStartTime = System.currentTimeMillis()
            val resultBitmap = docNativeFunctions.refine(originalBitmap, docRefineCoordinate)
            // Covers only the native refine call, reported under document_refine.
            val costTime = System.currentTimeMillis() - refineBitmapStartTime
            operationReporter.reportCostTime("document_refine", costTime)
            return resultBitmap
        }
        return originalBitmap
    }

    override fun getMonochromeBitmap(resultBitmap: Bitmap, is_document: Boolean): Bitmap {
        // A new ARGB_8888 bitmap of the input's size receives the native output; the timer starts
        // after allocation, so only native work is measured. A false is_document selects the
        // ID-card variant.
        val monochromeBitmap = Bitmap.createBitmap(resultBitmap.width, resultBitmap.height, Bitmap.Config.ARGB_8888)
        val getMonochromeBitmapStartTime = System.currentTimeMillis()

        if (is_document) {
            docEnhanceNativeFunctions.getBwBitmap(resultBitmap, monochromeBitmap)
        } else {
            docEnhanceNativeFunctions.getIdCardBwBitmap(resultBitmap, monochromeBitmap)
        }
        val costTime = System.currentTimeMillis() - getMonochromeBitmapStartTime
        operationReporter.reportCostTime("document_enhance", costTime)
        return monochromeBitmap
    }

    override fun getColorEnhanceBitmap(resultBitmap: Bitmap, is_document: Boolean): Bitmap {
        // Mirrors getMonochromeBitmap and reports under the same document_enhance key, so the
        // report does not separate the two enhancements.
        val colorEnhanceBitmap = Bitmap.createBitmap(resultBitmap.width, resultBitmap.height, Bitmap.Config.ARGB_8888)
        val getColorEnhanceBitmapStartTime = System.currentTimeMillis()

        if (is_document) {
            //是否采用默认美化算法
            docEnhanceNativeFunctions.getColorEnhanceBitmap(resultBitmap, colorEnhanceBitmap)
        } else {
            //The sdk here has a dedicated interface for card photos.
            docEnhanceNativeFunctions.getIdCardColorBitmap(resultBitmap, colorEnhanceBitmap)
        }
        val costTime = System.currentTimeMillis() - getColorEnhanceBitmapStartTime
        operationReporter.reportCostTime("document_enhance", costTime)
        return colorEnhanceBitmap
    }

    /**
     * Entries 2k and 2k+1 become Point k, so points[4] and points[5] form res[2], the bottom-right
     * corner; the placeholder Points are all replaced.
     */
    private fun transformIntArray2PointArray(points: IntArray): Array<Point> {
        var res: Array<Point> = arrayOf(Point(0, 0),
                Point(0, 0),
                Point(0, 0),
                Point(0, 0)
        )
        for (i in 0..3) {
            res[i] = Point()
        }
        for (i in 0..7 step 2) {
            res[i / 2] = Point(points[i], points[i + 1])
        }
        return res
    }

    private fun transformPointArray2IntArray(points: Array<Point>): IntArray {
        val res = IntArray(8)
        for (i in points.indices) {
            res[i * 2] = points[i].x
            res[i * 2 + 1] = points[i].y
        }
        return res
    }

    companion object {
        private const val STEP_TWO = 2
    }

}
