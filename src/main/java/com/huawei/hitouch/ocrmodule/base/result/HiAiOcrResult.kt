/*
 * Holds the output of one OCR pass: full and selected text, detected image regions flagged as QR
 * code or famous, and trace, error and classification data. Its methods judge QR code intent and
 * text coverage against a whole screen rect, and move every stored coordinate through an offset
 * and a scale. Companion factories build image-only results and QR-first results. resetSelectText
 * trims the selection down to one line.
 */
package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Point
import android.graphics.Rect
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.scanner.commonutil.DoubleUtil
import com.huawei.scanner.commonutil.MathKt
import app.ocr.geometry.OcrRectUtils
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

open class HiAiOcrResult(jsonContent: String) : OcrResult(jsonContent), Cloneable {

    var selectText: OcrTextResult? = null

    var allText: OcrTextResult? = null

    var selectImage: ImageItem? = null

    var allImages: Array<ImageItem>? = null

    var json: JsonObject? = null

    var filteredText: OcrTextResult? = null

    var topicWords: List<String>? = null

    var classificationRect: Rect? = null
    
    var traceId: String? = null

    var isHiAiOcrResultValid: Boolean = false

    var isHiAiOcrResultFormatFromLocal: Boolean = false

    var selectMultiClothesImage: ImageItem? = null

    @set:JvmName("setMultiClothesResult")
    var multiClothes: Boolean = false

    var errorCodes: List<FacilityErrorCode>? = null

    var nluResult: String? = null

    var famousName: String? = null

    /**
     * A divide is valid once full text or an image list exists, even when either one is empty.
     */
    override fun isValidDivide(): Boolean {
        return allText != null || allImages != null
    }

    fun setQrCodePriorityForImage() {
        // Replaces the selection with the largest QR code, or with null when there is no QR code.
        selectImage = getLargestQrCode()
    }

    fun getImageItemRects(): List<Rect> {
        val rects = mutableListOf<Rect>()
        // QR codes and famous items are left out; a null allImages gives an empty list.
        allImages?.filter { !it.isQrCode && !it.isFamous }?.forEach { rects.add(it.rect) }
        return rects
    }

    fun getLargestQrCode(): ImageItem? {
        // Size is the mean of width and height using integer division, so a 100x61 code has size
        // 80. Only a strictly larger size wins, so among QR codes of equal size the first one is
        // kept. The result is a new item built from just the rect, the QR flag and secondCategory.
        var minLength = 0
        var imageItem: ImageItem? = null
        allImages?.forEach {
            if (it.isQrCode && (it.rect.width() + it.rect.height()) / 2 > minLength) {
                minLength = (it.rect.width() + it.rect.height()) / 2
                imageItem = ImageItem(it.rect, it.isQrCode, it.secondCategory)
            }
        }
        return imageItem
    }

    val isContainsQrCode: Boolean
        get() {
            var isContained = false
            // Returns true at the first QR code it finds; a null allImages gives false.
            allImages?.forEach {
                if (it.isQrCode) {
                    return true
                }
            }
            return isContained
        }

    private fun isContainsMultiQrCode(): Boolean {
        var qrCodeCount = 0
        allImages?.forEach {
            if (it.isQrCode) {
                qrCodeCount++
            }
        }
        // Needs at least two QR codes.
        return qrCodeCount > 1
    }

    // A QR code counts as centred when its centre lies within a quarter of the shorter side.
    private fun isExistQrCodeCenterEnough(wholeRect: Rect): Boolean {
        // The distance is truncated to Int before the check. With a shorter side of 400, the
        // distance must be at most 99, because 99*4=396. Items that are not QR codes are measured
        // but never pass.
        val enoughLength = min(wholeRect.width(), wholeRect.height())
        allImages?.forEach {
            val qrDistance = OcrRectUtils.distance(Point(it.rect.centerX(),
                it.rect.centerY()),
                Point(wholeRect.centerX(),
                    wholeRect.centerY())).toInt()
            if (it.isQrCode && qrDistance * 4 < enoughLength) {
                Logger.logInfo(TAG,"ExistQrCodeCenterEnough find")
                return true
            }
        }
        return false
    }

    private fun isSingleQrCodeLargeEnough(wholeRect: Rect): Boolean {
        val enoughLength = min(wholeRect.width(), wholeRect.height())
        val square = getLargestQrCode()
        // Passes when the largest QR code's mean side is more than a quarter of the shorter side.
        // With a shorter side of 400, the mean side must be at least 101.
        if (square != null
            && (square.rect.width() + square.rect.height()) / 2 * 4 > enoughLength) {
            Logger.logInfo(TAG,"SingleQrCodeLargeEnough find")
            return true
        }
        return false
    }

    fun isQrCodeIntentClearly(wholeRect: Rect): Boolean {
        // Several QR codes count as clear intent whatever their size or position. A single QR code
        // must be large enough or near enough to the centre.
        if (isContainsMultiQrCode()) {
            Logger.logInfo(TAG,"ContainsMultiQrCode find")
            return true
        }
        return isSingleQrCodeLargeEnough(wholeRect) || isExistQrCodeCenterEnough(wholeRect)
    }

    fun isTextAreaEnough(wholeRect: Rect): Boolean {
        var textArea = 0
        allText?.lines?.forEach {
            // Each four-point line adds the larger x span times the larger y span of its first two
            // edges. For example, points (0,0), (100,0) and (100,20) add 100*20=2000. Lines with
            // any other point count add nothing.
            if (it.points.size == 4) {
                textArea += MathKt.maxInt(abs(it.points[0].x - it.points[1].x),
                    abs(it.points[1].x - it.points[2].x)) *
                    MathKt.maxInt(abs(it.points[0].y - it.points[1].y),
                        abs(it.points[1].y - it.points[2].y))
            }

        }
        val rectArea = wholeRect.width() * wholeRect.height()
        // The percentage is truncated to Int. For example, a text area of 2000 on a 100x200 rect
        // gives 10, which meets TEXT_SQUARE_RATE.
        val textSquareRate = (textArea.toFloat() / rectArea.toFloat() * 100).toInt()
        Logger.logInfo(TAG,"textSquareRate: $textSquareRate")
        return textSquareRate >= TEXT_SQUARE_RATE
    }

    fun translateHiAiOcrResult(offsetX: Int, offsetY: Int, scaleRatio: Double) {
        // Skips all work when there is no shift and the scale is about 1.
        if (offsetX == 0 && offsetY == 0 && DoubleUtil.isNearlyEqual(scaleRatio, 1.0)) {
            return
        }
        this.allText?.let {
            // Each field that is present is replaced by a translated copy; fields that are null
            // stay null.
            this.allText = OcrTextResult.translateOcrResult(it, offsetX, offsetY, scaleRatio)
        }
        this.selectText?.let {
            this.selectText = OcrTextResult.translateOcrResult(it, offsetX, offsetY, scaleRatio)
        }
        this.allImages?.let { imageItems ->
            this.allImages = imageItems.map {
                // The copy keeps every other property of the item and swaps only the rect.
                it.copy(rect = translateRect(it.rect, offsetX, offsetY, scaleRatio))
            }.toTypedArray()
        }
        this.selectImage?.let {
            this.selectImage = it.copy(rect = translateRect(it.rect, offsetX, offsetY, scaleRatio))
        }
        this.classificationRect?.let {
            this.classificationRect = translateRect(it, offsetX, offsetY, scaleRatio)
        }
    }

    public override fun clone(): HiAiOcrResult {
        // The clone starts from the same jsonContent and copies the flags, nlpWords, and the text
        // and image data. Fields such as json, filteredText, traceId and errorCodes keep their
        // defaults in the clone.
        return HiAiOcrResult(jsonContent).also {
            it.nlpWords = nlpWords
            it.isChoiceText = isChoiceText
            it.isImageExist = isImageExist
            it.isTextExist = isTextExist
            it.isMultiClothes = isMultiClothes
            it.allText = allText?.copy()
            it.selectText = selectText?.copy()
            it.allImages = allImages?.map { image ->
                image.copy()
            }?.toTypedArray()
            it.selectImage = selectImage?.copy()
        }
    }

    companion object {
        private const val TAG = "HiAiOcrResult"
        /**
         * Zero-based index, so it points at the third line.
         */
        private const val DEFAULT_SELECT_LINE_INDEX = 2
        /**
         * Minimum percentage of the whole rect that text must cover in isTextAreaEnough.
         */
        private const val TEXT_SQUARE_RATE = 10

        fun createImageOnlyResult(rawImageRect: Rect? = null): HiAiOcrResult {
            return HiAiOcrResult("").also {
                // The optional rect becomes the only image and also the selection. The selection
                // is a second item built from the same rect. The text is set to an empty result.
                it.isImageExist = true
                it.allImages = arrayOf(ImageItem.createDefault(rawImageRect))
                it.selectImage = ImageItem.createDefault(rawImageRect)
                it.allText = OcrTextResult(emptyList())
                it.isChoiceText = false
            }
        }

        fun createQrCodePriorResultUnSelected(positions: List<Rect>,
            defaultRect: Rect): HiAiOcrResult {
            return HiAiOcrResult("").also {
                it.isImageExist = true
                val images = mutableListOf<ImageItem>()
                // Each given position becomes a QR code item. One default item from defaultRect is
                // added last, and selectImage stays null.
                positions.forEach { rect ->
                    images.add(ImageItem(rect, true, ""))
                }
                images.add(ImageItem.createDefault(defaultRect))
                it.allImages = images.toTypedArray()
                it.allText = OcrTextResult(emptyList())
                it.isChoiceText = false
            }
        }

        // Scales the rect by scaleRatio, then shifts it by the offsets.
        private fun translateRect(rect: Rect, offsetX: Int, offsetY: Int,
            scaleRatio: Double): Rect {
            // Each edge is rounded to the nearest Int. For example, left 3 with scale 1.5 and
            // offsetX 5 gives 9.5, which becomes 10.
            return Rect((offsetX + rect.left * scaleRatio).roundToInt(),
                (offsetY + rect.top * scaleRatio).roundToInt(),
                (offsetX + rect.right * scaleRatio).roundToInt(),
                (offsetY + rect.bottom * scaleRatio).roundToInt())
        }

        // Keeps a single selected line: the default index if present, otherwise the last line.
        fun resetSelectText(hiAiOcrResult: HiAiOcrResult) {
            val listLines: List<OcrTextResult.LineInfo> = hiAiOcrResult.selectText?.lines
                ?: emptyList()
            // When there is no selection, or it has no lines, selectText is left as it is.
            if (listLines.isEmpty()) {
                return
            }
            val firstLine: OcrTextResult.LineInfo
            // With three or more lines, index 2 exists. With one or two lines the last line is
            // kept, so two lines keep the second.
            if (listLines.size <= DEFAULT_SELECT_LINE_INDEX) {
                firstLine = listLines.last()
            } else {
                firstLine = listLines[DEFAULT_SELECT_LINE_INDEX]
            }
            hiAiOcrResult.selectText = OcrTextResult(listOf(firstLine))
        }
    }
}
