/*
 * Turns a cloud page-detection result into an array of ImageItem boxes and then picks one box to
 * search with. convertDetectResultToImageItem gathers the clothing, ROI, label and image-search
 * results and hands each group to a new PageDetectionImageResultConverterHelper. The ROI boxes the
 * helper marks as not supported become existItemRect, which is passed to the clothing, label and
 * search conversions. The merged items go through a PageDetectionImageResultFilter taken from
 * Koin. selectPicture works on the returned array, using the bitmap size given to the constructor.
 */
package com.huawei.hitouch.ocrmodule.result

import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudRequestResult
import com.huawei.scanner.commonutil.center
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.math.BigDecimal

class PageDetectionImageResultConverter(
    private val currentBitmapWidth: Int,
    private val currentBitmapHeight: Int
) : KoinComponent {

    private var scale: Float = 0F

    companion object {
        private const val TAG = "PageDetectionImageResultConverter"
        const val QRCODE_SERVICE_TYPE = "qrcode"
        private const val DEFAULT_IOU_THRESHOLD = 0.5
        val defaultIouThreshold: BigDecimal = BigDecimal(DEFAULT_IOU_THRESHOLD)
    }

    /**
     * convert DetectionResult to ImageItem
     *
     * @param result is origin result
     * @return ImageItem array
     */
    fun convertDetectResultToImageItem(result: PageDetectionCloudRequestResult?, scale: Float): Array<ImageItem> {
        this.scale = scale
        val imageItem = ArrayList<ImageItem>()
        // Pixel count of the bitmap, passed to the helper with the scale. For example, 1080 x 1920
        // gives 2,073,600.
        val bitmapSize = currentBitmapWidth * currentBitmapHeight
        val strongResults = result?.clothingDetectResult?.result
        // keep only the ROI labels of category 2, which are handled as QR code results
        val roiDetectLabels = result?.roiDetectResult?.roiDetectLabel?.filter {
            it?.category == 2
        }
        val labels = result?.labelDetectResult?.label
        val imageSearchResults = result?.imageSearchResults?.classifications
        val supportedRoiQRCodeImageItems = PageDetectionImageResultConverterHelper()
            .getSupportRoiImageDetectResult(result, bitmapSize, scale)
        // When all five sources are null or empty, an empty array is returned and the filter is
        // never called.
        if (strongResults.isNullOrEmpty() && supportedRoiQRCodeImageItems.isNullOrEmpty()
            && labels.isNullOrEmpty() && imageSearchResults.isNullOrEmpty() && roiDetectLabels.isNullOrEmpty()
        ) {
            Logger.logInfo(TAG, "convertDetectResultToImageItem, all result is isNullOrEmpty")
            return arrayOf()
        }
        val notSupportRoiImageDetectResult =
            PageDetectionImageResultConverterHelper().getNotSupportRoiImageDetectResult(result, bitmapSize, scale)
        // These rectangles are the same for the clothing, label and search conversions, so they
        // are built only once.
        val existItemRect =
            PageDetectionImageResultConverterHelper().roiDetectResultToImageItem(notSupportRoiImageDetectResult, scale)
        val supportedRoiImageItems = PageDetectionImageResultConverterHelper()
            .roiDetectResultToImageItem(supportedRoiQRCodeImageItems, scale)
        val strongItems =
            PageDetectionImageResultConverterHelper().clothingDetectResultToImageItems(strongResults, existItemRect, scale)
        val labelItems =
            PageDetectionImageResultConverterHelper().labelDetectResultToImageItem(labels, existItemRect, scale)
        val searchItems = PageDetectionImageResultConverterHelper()
            .imageSearchResultsToImageItem(result?.imageSearchResults, existItemRect, scale)
        val qrCodeItems = PageDetectionImageResultConverterHelper().qrCodeDetectResultToImageItem(roiDetectLabels, scale)
        imageItem.apply {
            // The filter gets the items in this order: clothing, label, search, QR code, then
            // supported ROI.
            val allItems = strongItems + labelItems + searchItems + qrCodeItems + supportedRoiImageItems
            addAll(get<PageDetectionImageResultFilter>().filterImage(allItems.toMutableList()))
        }

        return imageItem.toTypedArray()
    }

    /**
     * look for the biggest picture to search
     *
     *  @param imageItemArray images to select from
     *  @return selected picture
     */
    fun selectPicture(imageItemArray: Array<ImageItem>?): ImageItem? {
        // A null or empty array gives null.
        if (!imageItemArray.isNullOrEmpty()) {
            val imageItem: ImageItem
            val maxArea = selectPictureWithArea(imageItemArray)
            // the area of the largest picture must be at least 1/10 of the bitmap size
            if ((imageItemArray[maxArea].rect.width() * imageItemArray[maxArea].rect.height())
                < currentBitmapWidth * currentBitmapHeight / 10
            ) {
                Logger.logInfo(TAG, "no image is larger enough")
                imageItem = imageItemArray[selectPictureWithCenterDistance(imageItemArray)]
            } else {
                imageItem = imageItemArray[maxArea]
            }
            return imageItem
        }
        return null
    }

    private fun selectPictureWithArea(rect: Array<ImageItem>): Int {
        Logger.logInfo(TAG, "selectPictureWithMaxArea")
        // Only a strictly larger area replaces the current best, so ties keep the earlier index.
        // If every area is zero, index 0 is returned.
        var maxArea = 0
        var maxAreaIndex = 0
        for (index in rect.indices) {
            val width = rect[index].rect.width()
            val height = rect[index].rect.height()
            if (width * height > maxArea) {
                maxArea = width * height
                maxAreaIndex = index
            }
        }
        return maxAreaIndex
    }

    private fun selectPictureWithCenterDistance(rect: Array<ImageItem>): Int {
        Logger.logInfo(TAG, "selectPictureWithCloseCenterDist")
        // Starts at width² + height². For 1080 x 1920 that is 4,852,800. If no center is closer
        // than this, index 0 is returned.
        var minSquareDist = (square(currentBitmapWidth) + square(currentBitmapHeight))
        var minDistIndex = 0
        for (index in rect.indices) {
            val center = rect[index].rect.center()
            // The squared distance is compared, which avoids a square root. With a bitmap center
            // of (540, 960), a box center at (600, 1000) gives 3600 + 1600 = 5200.
            val distance = computeTwoPointsSquareDistance(
                center, Point(
                    currentBitmapWidth / 2,
                    currentBitmapHeight / 2
                )
            )
            if (distance < minSquareDist) {
                minSquareDist = distance
                minDistIndex = index
            }
        }
        return minDistIndex
    }

    private fun square(num: Int): Int {
        return num * num
    }

    private fun computeTwoPointsSquareDistance(pointOne: Point, pointTwo: Point): Int {
        // All math is in Int, with each coordinate difference squared before the two are added.
        return square(pointOne.x - pointTwo.x) + square(pointOne.y - pointTwo.y)
    }
}
