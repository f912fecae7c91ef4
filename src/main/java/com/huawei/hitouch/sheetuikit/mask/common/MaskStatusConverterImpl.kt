/*
 * Converts OCR results into MultiObjectMaskStatus values and mask statuses back into OCR
 * arguments. Plain-text results become PlainTextMaskStatus and carry only their plain text and all
 * text. Other results copy their fields one by one and get edge points from getEdgePoints.
 * getEdgePoints falls back to the injected converter when the result's own points are unusable.
 */
package com.huawei.hitouch.sheetuikit.mask.common

import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.argument.HiAiOcrArgument
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.PlainTextHiAiOcrResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Mask status converter impl
 *
 * @constructor Create empty Mask status converter impl
 */
class MaskStatusConverterImpl : MaskStatusConverter<HiAiOcrArgument, HiAiOcrResult, MultiObjectMaskStatus>(),
    KoinComponent {
    /**
     * Resolved lazily through Koin and used only when the result's own points are rejected.
     */
    private val cvTextOcrResultConverter: CvTextOcrResultConverter by inject()

    /**
     * Gets edge points
     *
     * @param result 原始数据
     * @return 转换的边界坐标
     */
    private fun getEdgePoints(result: HiAiOcrResult): Array<Point> {
        // Sorted by y so the upper point comes first; null when the result has no points.
        val points =
            result.points?.sortedArrayWith { point1, point2 -> point1.y - point2.y }
        // Only exactly two points, not both at the origin, are accepted. For example,
        // [(0,0),(0,0)] falls back to the converter, while [(0,0),(10,20)] is kept.
        val originPointsLegal = points != null && points.size == 2 &&
            !(points[0] == Point(0, 0) && points[1] == Point(0, 0))
        return if (points != null && originPointsLegal)
            // Copies each point so the status does not share Point objects with the result.
            points.map { p -> Point(p) }.toTypedArray()
        else {
            Logger.logInfo("MaskStatusConverterImpl", "origin points is invalid")
            cvTextOcrResultConverter.getEdgePointsFromOcrResult(result.selectText)
        }
    }

    /**
     * filteredText, originalPoints, selectMultiClothesImage, nlpCommonResult and imageSearchResult
     * are not copied, and textRect becomes rect.
     */
    override fun convertMaskStatusToOther(status: MultiObjectMaskStatus): HiAiOcrArgument {
        val argument = HiAiOcrArgument()
        argument.allText = status.allText
        argument.selectText = status.selectText
        argument.allImages = status.allImages
        argument.selectImage = status.selectImage
        argument.isTextSelected = status.isTextSelected
        argument.points = status.points
        argument.rect = status.textRect
        argument.isUserAdjusted = status.isUserAdjusted
        return argument
    }

    override fun convertOtherToMaskStatus(result: HiAiOcrResult): MultiObjectMaskStatus {
        val status = if (result is PlainTextHiAiOcrResult) {
            PlainTextMaskStatus(result.plainText).apply { this.allText = result.allText }
        } else {
            MultiObjectMaskStatus().apply {
                this.allText = result.allText
                this.filteredText = result.filteredText
                this.selectText = result.selectText
                this.allImages = result.allImages
                this.selectImage = result.selectImage
                this.selectMultiClothesImage = result.selectMultiClothesImage
                this.isTextSelected = result.isChoiceText
                this.originalPoints = result.points
                this.points = getEdgePoints(result)
                this.nlpCommonResult = result.nluResult
                // imageSearchResult is set only when keywords exist; otherwise this code leaves it
                // as it was.
                if (result.isKeywordsExist) {
                    this.imageSearchResult = ImageSearchResult(
                        result.famousName, result.topicWords, result.classificationRect
                    )
                }
            }
        }
        return status
    }
}
