/*
 * Turns a cloud page-detection response into a HiAiOcrResult holding text, images, the selected
 * image, famous name, topic words and flags. Collaborators come from Koin on each call, and the
 * image converter gets the bitmap size as its parameters. Coordinates are shifted for centered TV
 * display before small items are expanded and before overlap filtering, so the filters compare the
 * final rects. Selection then follows one of two paths, depending on whether the image-search
 * classification rect exists. After intention analysis and reporting, the result is marked invalid
 * if it has neither text nor images.
 */
package com.huawei.hitouch.ocrmodule.result

import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.ocrmodule.ImageSearchClassificationExtractor
import com.huawei.hitouch.ocrmodule.base.result.FacilityErrorCode
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.ocrmodule.base.result.SmallItemConverter
import com.huawei.hitouch.ocrmodule.base.result.convertImagesWithMethod
import com.huawei.hitouch.ocrmodule.bean.ErrorCodes
import com.huawei.hitouch.ocrmodule.bean.ImageSearchResult
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudResponseBean
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.reporting.BasicReporter
import d.b.source.SourceTypeUtil
import app.ocr.geometry.OcrRectUtils
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.math.BigDecimal

/**
 * Width and height are those of the current bitmap in pixels; they feed TV centering, the image
 * converter and the intention analyzer.
 */
class PageDetectionCloudResultConverter(
    private val currentBitmapWidth: Int,
    private val currentBitmapHeight: Int
) : KoinComponent {
    companion object {
        private const val TAG = "PageDetectionCloudResultConverter"

        // IOU threshold to be used when filtering out overlapping ImageItem.
        private const val DEFAULT_IOU_THRESHOLD: Double = 0.5
        /**
         * Built from the Double 0.5, which is exact in binary; every IoU check in filterImageItems
         * uses this value.
         */
        private val defaultIouThreshold = BigDecimal(DEFAULT_IOU_THRESHOLD)
        /**
         * Divisor that splits leftover screen space equally between the two sides when the image
         * is centered.
         */
        private const val HALF = 2
    }

    private var backgroundMaxHeight = 0

    /**
     * A non-null rect switches convertHiAiOcrResponseBeanToHiAiOcrResult to the famous-item
     * selection path.
     */
    private fun getClassificationRect(imageSearchResult: ImageSearchResult?, ratio: Float): Rect? {
        return get<ImageSearchClassificationExtractor>().extractClassificationRect(
            imageSearchResult,
            ratio
        )
    }

    /**
     * A non-blank name alone is enough to set isKeywordsExist.
     */
    private fun getFamousName(imageSearchResult: ImageSearchResult?): String? {
        return get<ImageSearchClassificationExtractor>().extract(imageSearchResult)
    }

    /**
     * JSONException can only come from reportBigData; traceId and the local flag are stored as
     * given.
     */
    @Throws(JSONException::class)
    fun convertHiAiOcrResponseBeanToHiAiOcrResult(
        responseBean: PageDetectionCloudResponseBean,
        ratio: Float,
        traceId: String? = null,
        fromLocal: Boolean = false
    ): HiAiOcrResult {
        // 1. 解析响应数据
        val hiAiOcrResult = HiAiOcrResult(TAG).apply {
            // Any one of the three fields makes the result valid at first; the check near the end
            // can still clear this.
            if (responseBean.result != null || responseBean.category != null || responseBean.desc != null) {
                isHiAiOcrResultValid = true
            }
        }
        if (fromLocal) {
            hiAiOcrResult.isHiAiOcrResultFormatFromLocal = true
        }
        // Passing null always yields an empty list, because convertErrorCodes maps a null list to
        // listOf().
        hiAiOcrResult.errorCodes = convertErrorCodes(null)
        hiAiOcrResult.traceId = traceId
        // 2.OCR部分解析
        val ocrTextResultConverter = get<OcrTextResultConverter>()
        // Only the first text block is converted; a null or empty list leaves allText unset here.
        responseBean.result?.ocrResult?.ocrText?.let { words ->
            if (words.size > 0) {
                hiAiOcrResult.allText = ocrTextResultConverter.convertTextToOcrResult(words[0], false, ratio)
            }
        }
        hiAiOcrResult.nluResult = GsonUtils.toJson(responseBean.result?.nlpCommonResult)
        val allText = hiAiOcrResult.allText
        val copiedText = OcrRectUtils.copyResult(allText)
        // When copyResult returns an empty Optional, selectText falls back to an empty
        // OcrTextResult rather than null.
        hiAiOcrResult.selectText = copiedText.orElse(OcrTextResult(emptyList())) as OcrTextResult?
        //3. ImageSearch解析
        val imageConverter = get<PageDetectionImageResultConverter> { parametersOf(currentBitmapWidth, currentBitmapHeight) }
        hiAiOcrResult.allImages = imageConverter.convertDetectResultToImageItem(responseBean.result, ratio)
        //3.1 detection
        val classificationRect = getClassificationRect(responseBean.result?.imageSearchResults, ratio)
        hiAiOcrResult.classificationRect = classificationRect
        // Must run before expandSmallItem and the filtering below, so that sizes and overlaps are
        // measured in display coordinates.
        translateHiAiOcrResultInPhoto(hiAiOcrResult)
        hiAiOcrResult.convertImagesWithMethod(SmallItemConverter::expandSmallItem)
        //3.2 select image
        if (classificationRect != null) {
            // The famous item can be null even with a classification rect; filterImageItems then
            // treats it like the no-category path.
            val famousItem = hiAiOcrResult.allImages?.firstOrNull { it.isFamous }
            hiAiOcrResult.selectImage = famousItem
            hiAiOcrResult.selectMultiClothesImage = famousItem
            Logger.logInfo(TAG, "image size: ${filterImageItems(hiAiOcrResult, famousItem).size}")

            // The list becomes QR codes, then multi-clothes items, then the remaining images and
            // objects, with the famous item last.
            hiAiOcrResult.allImages = filterImageItems(hiAiOcrResult, famousItem).toTypedArray()
        } else {
            // With no classification rect, the selected image is chosen from all images and the
            // multi-clothes selection only from the multi-clothes subset.
            hiAiOcrResult.selectImage = imageConverter.selectPicture(hiAiOcrResult.allImages)
            hiAiOcrResult.selectMultiClothesImage =
                imageConverter.selectPicture(hiAiOcrResult.allImages?.filter { it.isMultiClothes() }
                    ?.toTypedArray())
            Logger.logInfo(TAG, "image size: ${filterImageItems(hiAiOcrResult,null).size}")
            hiAiOcrResult.allImages = filterImageItems(hiAiOcrResult,null).toTypedArray()
        }

        if(hiAiOcrResult.allImages.isNullOrEmpty()){
            Logger.logInfo(TAG, "allImages is null")
        }
        if (hiAiOcrResult.selectImage == null) Logger.logInfo(TAG, "selectImage is null")

        //3.3 famousName
        hiAiOcrResult.famousName = getFamousName(responseBean.result?.imageSearchResults)


        //4. topicWords
        hiAiOcrResult.topicWords = getTopicWords(hiAiOcrResult.allText)
        //5.Keywords Exist
        hiAiOcrResult.isKeywordsExist = hiAiOcrResult.famousName.isContentValid() || hiAiOcrResult.classificationRect != null

        // Runs after every field above is set, including the keyword flag, and before intention
        // analysis reads the result.
        HiAiOcrResult.resetSelectText(hiAiOcrResult)

        //6.Intention Analyze
        PageDetectionIntentionAnalyzer(currentBitmapWidth, currentBitmapHeight).analyzeIntention(
            hiAiOcrResult
        )

        // Counts and categories are reported from the filtered list, not from the raw detections.
        reportBigData(hiAiOcrResult)

        // No text and no images: the result is invalid
        if (OcrTextResult.isAllEmpty(hiAiOcrResult.allText)
            && hiAiOcrResult.allImages.isNullOrEmpty()) {
            hiAiOcrResult.isHiAiOcrResultValid = false
        }

        return hiAiOcrResult

    }

    /**
     * Null strings become empty, a null costTime becomes 0, and entries with a blank facility are
     * dropped; a null list gives an empty list.
     */
    private fun convertErrorCodes(errorCodes: List<ErrorCodes>?): List<FacilityErrorCode> {
        return errorCodes?.map {
            FacilityErrorCode(
                it.facility.orEmpty(),
                it.specificCode.orEmpty(),
                it.description.orEmpty(),
                 it.costTime?:0L
            )
        }?.filter {
             it.facility.isNotBlank()
         }?: listOf()
    }
    // 过滤与分类图片或多件衣服图片重叠的其他图片
    private fun filterImageItems(hiai: HiAiOcrResult, categoryItem: ImageItem?): List<ImageItem> {
        // A null categoryItem, or one without a rect, takes the branches that filter only against
        // multi-clothes items.
        val allImages = hiai.allImages?.toList()
        val classificationRect = categoryItem?.rect
        // QR codes are kept whatever they overlap.
        val qrCodeImages = allImages?.filter { it.isQrCode } ?: listOf()
        val multiClothesImages = if (classificationRect == null) {
            allImages?.filter { it.isMultiClothes() } ?: listOf()
        } else {
            allImages?.filter {
                // With a category rect, a multi-clothes item is dropped if its IoU with that rect
                // passes the threshold or the rect fully covers it.
                it.isMultiClothes() && !BitmapUtil.computeIouIsValid(it.rect, classificationRect,defaultIouThreshold)
                        && !BitmapUtil.isRectFullyCovered(classificationRect,it.rect)
            } ?: listOf()
        }
        //Filter out other images that overlap multi-clothes images by the IOU threshold or are fully covered by them.
        val filteredImages = if (classificationRect == null) {
            // An image or object is dropped if it passes the IoU test against, or is fully covered
            // by, any multi-clothes item that was kept.
            allImages?.filter { (it.isImage() || it.isObject())
                    && multiClothesImages.none { mImage -> BitmapUtil.computeIouIsValid(it.rect, mImage.rect, defaultIouThreshold) || BitmapUtil.isRectFullyCovered(mImage.rect, it.rect)}
            } ?: listOf()
        } else {
            allImages?.filter {(it.isImage() || it.isObject())
                    && !BitmapUtil.computeIouIsValid(it.rect,classificationRect,defaultIouThreshold)
                    && !BitmapUtil.isRectFullyCovered(classificationRect,it.rect)}
                ?.filter{
                    // This second pass applies the same multi-clothes test after the category rect
                    // test has already removed its overlaps.
                    multiClothesImages.none { mImage -> BitmapUtil.computeIouIsValid(it.rect, mImage.rect, defaultIouThreshold) || BitmapUtil.isRectFullyCovered(mImage.rect, it.rect)}
                }?: listOf()
        }
        val completeItem = if (categoryItem == null) {
            qrCodeImages + multiClothesImages + filteredImages
        } else {
            // If the category item is itself an image or object, its IoU with its own rect drops
            // it from filteredImages, and it is added back here exactly once.
            qrCodeImages + multiClothesImages + filteredImages + listOf(categoryItem)
        }
        return completeItem
    }


    private fun getTopicWords(allText: OcrTextResult?): List<String>? {
        val topicWordsExtractor = get<TopicWordsExtractor>()
        // The extractor receives the text grouped by line, not the raw result.
        return topicWordsExtractor.getTopicWords(OcrTextResult.getTextGroupByLine(allText))
    }

    private fun String?.isContentValid(): Boolean {
        // Null, empty and whitespace-only strings count as invalid.
        return !this.isNullOrBlank()
    }

    // 检测到多件衣服后进行埋点，上报图片数量以及图片的品类
    @Throws(JSONException::class)
    private fun reportBigData(hiAiOcrResult: HiAiOcrResult) {
        // Reset to "0" on every call and raised to "1" only when a multi-clothes item is found.
        BasicReporter.putStringValue("clothes", "0")
        BasicReporter.putStringValue(
            "marker_num",
            hiAiOcrResult.allImages?.size.toString()
        )
        // For three images, two of them multi-clothes, this reports marker_num "3" and
        // multiclothes_num "2", and result joins all three secondCategory values with '/'.
        var i = 0
        val sb = StringBuilder()
        hiAiOcrResult.allImages?.forEach { item ->
            if (item.isMultiClothes()) {
                // Only ever set to true here, never cleared, and it decides whether the event is
                // sent.
                hiAiOcrResult.isMultiClothes = true
                BasicReporter.putStringValue("clothes", "1")
                i++
            }
            if (sb.isNotEmpty()) {
                sb.append('/')
            }
            sb.append(item.secondCategory)
        }
        BasicReporter.putStringValue("multiclothes_num", i.toString())

        val jsonData = JSONObject()
        // The count is read back from the value just stored under marker_num, not taken from
        // allImages.
        jsonData.put(
            "num",
            BasicReporter.getIntValue("marker_num")
        )
        jsonData.put("result", sb.toString())
        // The stored values are written on every call, but event 557 is sent only when a
        // multi-clothes item exists.
        if (hiAiOcrResult.isMultiClothes) {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                557, jsonData)
        }
    }

    private fun translateHiAiOcrResultInPhoto(result: HiAiOcrResult) {
        // 图片居中显示时，需要对坐标做转换
        if (SourceTypeUtil.isTv()) {
            val scaleHeight = currentBitmapHeight
            val scaleWidth = currentBitmapWidth
            val deltaY: Int
            val deltaX: Int
            val screenWidth = BaseAppUtil.getDisplayWidthPixels()
            val screenHeight = BaseAppUtil.getDisplayHeightPixels()
            val ratioX = screenWidth * 1.0 / scaleWidth
            val ratioY = screenHeight * 1.0 / scaleHeight
            // For example, on a 1920x1080 screen with a 960x720 bitmap, ratioX is 2.0 and ratioY
            // is 1.5, so the ratio is 1.5; the bitmap scales to 1440x1080, giving deltaX 240 and
            // deltaY 0.
            val ratio = Math.min(ratioY, ratioX)
            deltaY = (screenHeight - (scaleHeight * ratio).toInt()) / HALF
            deltaX = (screenWidth - (scaleWidth * ratio).toInt()) / HALF
            result.translateHiAiOcrResult(deltaX, deltaY, ratio)
        }
    }
}
