/*
 * Converts cloud page-detection results (region-of-interest labels, QR codes, object labels,
 * image-search matches and clothing detections) into ImageItem rectangles scaled by a
 * caller-supplied ratio. The ROI methods read corner point 0 as left/top and point 2 as
 * right/bottom, multiply by the ratio and truncate to Int. getSupportRoiImageDetectResult and
 * getNotSupportRoiImageDetectResult split category-1 ROIs by scaled area. The label, search and
 * clothing converters can take an ImageItem list; getFilteredImage then drops any item that
 * overlaps a listed ROI and is no larger than it.
 */
package com.huawei.hitouch.ocrmodule.result

import android.graphics.Rect

import com.huawei.hitouch.ocrmodule.ImageSearchClassificationExtractor
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.ocrmodule.bean.ClothingDetectResultItem
import com.huawei.hitouch.ocrmodule.bean.ImageSearchResult
import com.huawei.hitouch.ocrmodule.bean.LabelDetectLabel
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudRequestResult
import com.huawei.hitouch.ocrmodule.bean.RoiDetectLabel
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Has no fields of its own; KoinComponent is only needed so imageSearchResultsToImageItem can
 * inject the classification extractor.
 */
class PageDetectionImageResultConverterHelper : KoinComponent {
    fun roiDetectResultToImageItem(roiLabelList: List<RoiDetectLabel>?, expandRatio: Float): List<ImageItem> {
        val imageItems = ArrayList<ImageItem>()
        // A null list yields an empty result; only category 1 entries become items, each marked
        // false and typed "image".
        roiLabelList?.iterator()?.forEach { roiDetectResultItem ->
            if (roiDetectResultItem != null && roiDetectResultItem.category == CATEGORY_IMAGE_TYPE) {
                // A null cornerPoints list makes every coordinate 0, giving an empty
                // Rect(0,0,0,0).
                val left = (roiDetectResultItem.cornerPoints?.get(0)?.x ?: 0f).toFloat()
                val top = (roiDetectResultItem.cornerPoints?.get(0)?.y ?: 0f).toFloat()
                val right = (roiDetectResultItem.cornerPoints?.get(2)?.x ?: 0f).toFloat()
                val bottom = (roiDetectResultItem.cornerPoints?.get(2)?.y ?: 0f).toFloat()
                // Example: point 0 (10,20), point 2 (110,70) and ratio 2 give Rect(20,40,220,140);
                // fractions are truncated toward zero.
                val rectOri = Rect((left * expandRatio).toInt(), (top * expandRatio).toInt(),
                        (right * expandRatio).toInt(), (bottom * expandRatio).toInt())
                imageItems.add(ImageItem(rectOri, false, IMAGE_TYPE))
            }
        }
        return imageItems
    }

    fun qrCodeDetectResultToImageItem(roiLabelList: List<RoiDetectLabel?>?, expandRatio: Float): List<ImageItem> {
        val imageItems = ArrayList<ImageItem>()
        // Same geometry as roiDetectResultToImageItem, but keeps only category 2 entries.
        roiLabelList?.iterator()?.forEach { roiDetectResultItem ->
            if (roiDetectResultItem != null && roiDetectResultItem.category == CATEGORY_QR_CODE_TYPE) {
                val left = (roiDetectResultItem.cornerPoints?.get(0)?.x ?: 0f).toFloat()
                val top = (roiDetectResultItem.cornerPoints?.get(0)?.y ?: 0f).toFloat()
                val right = (roiDetectResultItem.cornerPoints?.get(2)?.x ?: 0f).toFloat()
                val bottom = (roiDetectResultItem.cornerPoints?.get(2)?.y ?: 0f).toFloat()
                val rectOri = Rect((left * expandRatio).toInt(), (top * expandRatio).toInt(),
                        (right * expandRatio).toInt(), (bottom * expandRatio).toInt())
                // Unlike image ROIs, QR items pass true as the second argument and also carry
                // "qrcode" as their tag.
                imageItems.add(ImageItem(rectOri, true, QR_CODE_TYPE).apply { tag = QR_CODE_TYPE })
            }
        }
        return imageItems
    }

    fun labelDetectResultToImageItem(labelList: List<LabelDetectLabel>?, roiImageItems: List<ImageItem> = emptyList(),
                                      expandRatio: Float): List<ImageItem> {
        val imageItems = ArrayList<ImageItem>()
        // Each label can hold several object rectangles; every one becomes its own item sharing
        // the label's category.
        labelList?.iterator()?.forEach { labelItem ->
            labelItem?.objectRects?.iterator()?.forEach { objectItem ->
                val objectRect = ImageItem(Rect(((objectItem?.left?.toFloat() ?: 0f) * expandRatio).toInt(),
                        ((objectItem?.top?.toFloat() ?: 0f) * expandRatio).toInt(), ((objectItem?.right?.toFloat() ?: 0f) * expandRatio).toInt(),
                        ((objectItem?.bottom?.toFloat() ?: 0f) * expandRatio).toInt()),
                        false, OBJECT_TYPE, false, false,
                        1, labelItem?.category ?: -1)
                // With no ROI list every object is kept; otherwise getFilteredImage may drop it.
                if (roiImageItems.isEmpty()) {
                    imageItems.add(objectRect)
                } else {
                    getFilteredImage(objectRect, roiImageItems)?.let {
                        imageItems.add(it)
                    }
                }
            }
        }
        return imageItems
    }

    fun imageSearchResultsToImageItem(sortedResultItems: ImageSearchResult?, roiImageItems: List<ImageItem> = emptyList(),
                                       expandRatio: Float): List<ImageItem> {
        val imageItems = ArrayList<ImageItem>()
        // Returns early when the result holder is null, its result is null, or its result is
        // empty.
        if (sortedResultItems?.result?.isEmpty() != false) {
            return emptyList()
        }
        // Resolved lazily from Koin on each call, on first access in the next line.
        val classificationExtractor: ImageSearchClassificationExtractor by inject()
        // A null rectangle from the extractor adds nothing, so the list holds at most one item.
        classificationExtractor.extractClassificationRect(sortedResultItems, expandRatio)?.let {
            // Search hits are typed "famous", flagged isFamous and given firstCategory -1.
            val searchRect = ImageItem(it, false, FAMOUS, isFamous = true, firstCategory = -1)
            if (roiImageItems.isEmpty()) {
                imageItems.add(searchRect)
            } else {
                getFilteredImage(searchRect, roiImageItems)?.let {
                    imageItems.add(it)
                }
            }
        }
        return imageItems
    }

    // 获取当前图片是否是包含在Roi(支持)列表中的图片(是需要过滤掉)
    private fun getFilteredImage(showingImage: ImageItem, supportRoiDetectList: List<ImageItem>): ImageItem? {
        // Holds the last item that matched; any match at all makes the method return null.
        var isInSupportRoiArea: ImageItem? = null
        // Every ROI is checked even after a match, but one match is enough for the outcome.
        supportRoiDetectList.iterator().forEach { dgrRoiItem ->
            val roiArea = dgrRoiItem.rect.width() * dgrRoiItem.rect.height()
            val originalArea = showingImage.rect.width() * showingImage.rect.height()
            // The item must be no larger in area than the ROI, so a larger item overlapping a
            // small ROI is kept.
            val isCategoryInSupportRoiList = originalArea <= roiArea
            // 如果iou计算多数匹配说明是Roi包含关系,直接跳过
            if (BitmapUtil.computeIouIsValid(dgrRoiItem.rect, showingImage.rect,
                            PageDetectionImageResultConverter.defaultIouThreshold) && isCategoryInSupportRoiList) {
                isInSupportRoiArea = showingImage
            }
        }
        // Returns null to drop the item, or the unchanged item when no ROI matched.
        return if (isInSupportRoiArea != null) {
            null
        } else {
            showingImage
        }
    }

    /**
     * rectCoeff plays the same scaling role as expandRatio in the other converters.
     */
    fun clothingDetectResultToImageItems(resultList: List<ClothingDetectResultItem?>?,
                                          notSupportRoiImageItems: List<ImageItem> = emptyList(),
                                          rectCoeff: Float): List<ImageItem> {
        val clothingImageItems = arrayListOf<ImageItem>()
        if (resultList != null) {
            resultList.forEach {
                // A null entry or probability counts as 0 and is skipped.
                val categoryProbability = it?.categoryProbability ?: 0f
                // Keeps detections with probability at or above 0.4; exactly 0.4 passes.
                val isInProbability = categoryProbability >= CATEGORY_FOUR
                if (isInProbability) {
                    val clothingImageItem = ImageItem(Rect(((it?.left ?: 0f) * rectCoeff).toInt(),
                            ((it?.top ?: 0f) * rectCoeff).toInt(),
                            ((it?.right ?: 0f) * rectCoeff).toInt(),
                            ((it?.bottom ?: 0f) * rectCoeff).toInt()), false, it?.category.toString())
                    // With no ROI list all confident clothing items are kept; otherwise
                    // getFilteredImage filters them.
                    if (notSupportRoiImageItems.isEmpty()) {
                        clothingImageItems.add(clothingImageItem)
                    } else {
                        getFilteredImage(clothingImageItem, notSupportRoiImageItems)?.let { item ->
                            clothingImageItems.add(item)
                        }
                    }
                }
            }
        }
        return clothingImageItems
    }

    // Image ROIs whose scaled area is at least DEFAULT_FIVE_THRESHOLD of imageWidth
    fun getSupportRoiImageDetectResult(cloudData: PageDetectionCloudRequestResult?, imageWidth: Int, expandRatio:Float): List<RoiDetectLabel>? {
        // Returns null when any link to the label list is null; otherwise returns a list, possibly
        // empty.
        return cloudData?.roiDetectResult?.roiDetectLabel?.let { ocrResult ->
            val detectResult = ArrayList<RoiDetectLabel>()
            ocrResult.forEach {
                val left = (it?.cornerPoints?.get(0)?.x ?: 0f).toFloat()
                val top = (it?.cornerPoints?.get(0)?.y ?: 0f).toFloat()
                val right = (it?.cornerPoints?.get(2)?.x ?: 0f).toFloat()
                val bottom = (it?.cornerPoints?.get(2)?.y ?: 0f).toFloat()
                val rectOri = Rect((left * expandRatio).toInt(), (top * expandRatio).toInt(),
                        (right * expandRatio).toInt(), (bottom * expandRatio).toInt())
                // The area of the scaled rect is compared with imageWidth × 0.05; for width 1080
                // the bound is 54, so a 10×6 rect (60) is kept.
                val isInSelectArea = it?.category == CATEGORY_IMAGE_TYPE && (rectOri.width() * rectOri.height()) >=  imageWidth * DEFAULT_FIVE_THRESHOLD
                // Null entries never pass, because the category test already fails for them.
                if (it != null && isInSelectArea) {
                    detectResult.add(it)
                }
            }
            detectResult
        }
    }

    // Image ROIs whose scaled area is below DEFAULT_FIVE_THRESHOLD of imageWidth
    fun getNotSupportRoiImageDetectResult(cloudData: PageDetectionCloudRequestResult?, imageWidth: Int, expandRatio:Float): List<RoiDetectLabel>? {
        // Mirrors getSupportRoiImageDetectResult; for the same inputs the two lists split the
        // non-null category 1 entries between them.
        return cloudData?.roiDetectResult?.roiDetectLabel?.let { ocrResult ->
            val detectResult = ArrayList<RoiDetectLabel>()
            ocrResult.forEach {
                val left = (it?.cornerPoints?.get(0)?.x ?: 0f).toFloat()
                val top = (it?.cornerPoints?.get(0)?.y ?: 0f).toFloat()
                val right = (it?.cornerPoints?.get(2)?.x ?: 0f).toFloat()
                val bottom = (it?.cornerPoints?.get(2)?.y ?: 0f).toFloat()
                val rectOri = Rect((left * expandRatio).toInt(), (top * expandRatio).toInt(),
                        (right * expandRatio).toInt(), (bottom * expandRatio).toInt())
                // Strictly below the bound: with width 1080, a 5×10 rect (area 50) lands here, not
                // in the support list.
                val isNotInSelectArea = it?.category == CATEGORY_IMAGE_TYPE && (rectOri.width() * rectOri.height()) < imageWidth * DEFAULT_FIVE_THRESHOLD
                if (it != null && isNotInSelectArea) {
                    detectResult.add(it)
                }
            }
            detectResult
        }
    }

    /**
     * 1 and 2 are the ROI categories read from the cloud data; the strings are ImageItem types;
     * 0.4 is the clothing probability cut-off and 0.05 the area factor.
     */
    companion object {
        private const val OBJECT_TYPE = "object"
        private const val FAMOUS = "famous"
        private const val IMAGE_TYPE = "image"
        private const val CATEGORY_FOUR = 0.4f
        private const val DEFAULT_FIVE_THRESHOLD = 0.05
        private const val CATEGORY_IMAGE_TYPE = 1
        private const val CATEGORY_QR_CODE_TYPE = 2
        private const val QR_CODE_TYPE = "qrcode"
    }

}
