/*
 * Turns a raw LiveTextTrackingResult into a TrackingResultData, or rejects it with null. It
 * rejects results whose id is not positive, whose corner array does not hold exactly eight floats,
 * or whose four corners do not form a near-rectangle. Accepted corners go into a
 * TrackingPointWrapperData, which is sorted and then given its rotation and id. Text is taken from
 * the detection result only when the tracker flags it as updated. equals and hashCode cover all
 * six constructor values, including the private id and cropRect.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.graphics.PointF
import android.graphics.Rect
import com.huawei.hiai.livetext.LiveTextInputParam.DetectTextTpye
import com.huawei.hiai.livetext.LiveTextTrackingResult
import com.huawei.hiai.livetext.dto.LiveTextDetectResult
import com.huawei.scanner.classify2.CvTextOcrResultConverter2
import ocr.textselect.util.getFullText
import kotlin.math.abs
import kotlin.math.sqrt

class TrackingResultData(
    private val id: Long,
    val stable: Boolean,
    val isTextUpdated: Boolean,
    // 识别出来的文本
    val text: String? = "",
    private var cropRect: Rect? = null,
    val trackingBoxPointList: TrackingPointWrapperData
) {
    companion object {
        fun createFromTrackingResult(
            trackingResult: LiveTextTrackingResult,
            textType: DetectTextTpye
        ): TrackingResultData? {
            // Zero or negative ids are treated as no usable track.
            if (trackingResult.id <= 0) {
                return null
            }
            val points = trackingResult.points
            // A null array also fails here, because null != 8.
            if (points?.size != 8) {
                return null
            }

            // The array is read as four consecutive x,y pairs.
            val point1 = PointF(points[0], points[1])
            val point2 = PointF(points[2], points[3])
            val point3 = PointF(points[4], points[5])
            val point4 = PointF(points[6], points[7])
            // Sides 1-4 and 3-2 form one pair of opposite sides, and 1-2 and 4-3 the other. For
            // corners (0,0),(0,10),(20,10),(20,0), both widths are 20 and both heights are 10, so
            // the check passes.
            val width = distance(point1, point4)
            val width2 = distance(point3, point2)
            val height = distance(point1, point2)
            val height2 = distance(point4, point3)
            // 对边长度相近且两个角接近直角时才认为是有效的矩形跟踪框
            if (!(abs(width - width2) < 2 && abs(height - height2) < 2)) {
                return null
            }
            // Only the corners at point1 and point4 are checked, each of which must lie within 2
            // degrees of 90.
            if (!isRightAngle(point2, point1, point4) || !isRightAngle(point1, point4, point3)) {
                return null
            }
            val id = trackingResult.id
            // The tracker reports these flags as ints, and 0 means true here.
            val isStable = trackingResult.isStable == 0
            val isTextUpdated = trackingResult.isTextUpdated == 0
            val text = extractText(trackingResult.liveTextDetectResult, textType, isTextUpdated)
            val pointListData = TrackingPointWrapperData(point1, point2, point3, point4)
            // Sorting comes before getAngle, so the rotation is measured on the sorted corner
            // order.
            pointListData.sortCorners()
            pointListData.rotation = pointListData.getAngle()
            pointListData.id = trackingResult.id
            // cropRect is always null on this path.
            return TrackingResultData(id, isStable, isTextUpdated, text, null, pointListData)
        }

        /**
         * Returns an empty string when the text is not updated. It also returns one when an email
         * or number result has no first NLU entry, or when that entry's value is null.
         */
        private fun extractText(
            result: LiveTextDetectResult?,
            detectTextTpye: DetectTextTpye,
            isTextUpdated: Boolean
        ): String {
            var returnText = ""
            if (!isTextUpdated) {
                return returnText
            }
            if (detectTextTpye == DetectTextTpye.IMAGE_TYPE_EMAIL ||
                detectTextTpye == DetectTextTpye.IMAGE_TYPE_NUMBER
            ) {
                returnText = result?.nluResult?.firstOrNull()?.value ?: return returnText
            } else {
                // Any other type is turned into an OCR result by the converter, and the full text
                // is joined from that result.
                val ocrResult = CvTextOcrResultConverter2.convertTextToOcrResult(
                    result?.text, false
                )
                returnText = ocrResult.getFullText()
            }
            return returnText
        }

        /**
         * The tolerance is strict: an angle of exactly 88 or 92 degrees is rejected. If a NaN
         * angle comes from coincident points, the comparison is false, so the quad is rejected.
         */
        private fun isRightAngle(point1: PointF, point2: PointF, point3: PointF): Boolean {
            val angle = angle(point1, point2, point3)
            val abs = Math.abs(angle - 90)
            val isRightAngle = abs < 2
            return isRightAngle
        }

        /**
         * The squares are summed in Double and the result is narrowed back to Float.
         */
        fun distance(startPoint: PointF, endPoint: PointF): Float {
            return sqrt(
                (startPoint.x - endPoint.x) * (startPoint.x - endPoint.x).toDouble() +
                        (startPoint.y - endPoint.y) * (startPoint.y - endPoint.y).toDouble()
            ).toFloat()
        }

        /**
         * 计算三个点组成的角中，点middlePoint的角度
         *
         * @param startPoint startPoint
         * @param middlePoint middlePoint
         * @param endPoint endPoint
         * @return 角度
         */
        fun angle(startPoint: PointF, middlePoint: PointF, endPoint: PointF): Float {
            // Both vectors point toward middlePoint. Flipping both signs leaves the dot product,
            // and so the angle, unchanged. For start (0,10), middle (0,0) and end (20,0), the
            // vectors are (0,-10) and (-20,0), the dot product is 0, and acos gives 90 degrees.
            val p2p1x: Float = middlePoint.x - startPoint.x
            val p2p1y: Float = middlePoint.y - startPoint.y
            val p2p3x: Float = middlePoint.x - endPoint.x
            val p2p3y: Float = middlePoint.y - endPoint.y
            val dotProduct = p2p1x * p2p3x + p2p1y * p2p3y
            val magnitude1: Float = kotlin.math.sqrt((p2p1x * p2p1x + p2p1y * p2p1y).toDouble()).toFloat()
            val magnitude2: Float = kotlin.math.sqrt((p2p3x * p2p3x + p2p3y * p2p3y).toDouble()).toFloat()
            // If either vector has zero length, this divides by zero and the result is NaN.
            val angleRadians = kotlin.math.acos(dotProduct / (magnitude1 * magnitude2).toDouble())
            return Math.toDegrees(angleRadians).toFloat()
        }
    }

    /**
     * Value equality over every constructor value, including the private id and cropRect.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TrackingResultData) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        if (this.stable != other.stable) {
            return false
        }
        if (this.isTextUpdated != other.isTextUpdated) {
            return false
        }
        if (this.text != other.text) {
            return false
        }
        if (this.cropRect != other.cropRect) {
            return false
        }
        if (this.trackingBoxPointList != other.trackingBoxPointList) {
            return false
        }
        return true
    }

    /**
     * Hashes the same fields as equals, treating a null text or cropRect as 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (stable) 1 else 0)
        result = 31 * result + (if (isTextUpdated) 1 else 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (cropRect?.hashCode() ?: 0)
        result = 31 * result + trackingBoxPointList.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackingResultData(id=$id, stable=$stable, isTextUpdated=$isTextUpdated, text=$text, cropRect=$cropRect, trackingBoxPointList=$trackingBoxPointList)"
    }
}
