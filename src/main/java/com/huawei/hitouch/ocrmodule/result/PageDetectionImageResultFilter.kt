/*
 * Filters image detection results so that, among items lying close together, only one is kept.
 * filterImage drops items whose firstCategory is 3 and tags the rest with matching classifyList
 * codes. It then compares every pair of items that are neither processed nor QR codes. When two
 * centers lie closer than the threshold, the item with the worse priority, or on a tie the smaller
 * one, gets an empty rect and is marked processed. Items are changed in place, and setCategoryList
 * must run before the pairwise pass because priority is read from categoryList.
 */
package com.huawei.hitouch.ocrmodule.result

import android.graphics.Rect
import com.huawei.base.util.getDimensionPixelSize2
import com.huawei.hitouch.ocrmodule.R
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.center
import com.huawei.scanner.commonutil.length
import com.huawei.scanner.commonutil.minus

/**
 * 过滤图像结果
 *
 */
internal class PageDetectionImageResultFilter {
    // categories ordered by priority, a lower index means a higher priority
    private val classifyList = intArrayOf(1000, 1001, 0, 103, 104, 1002, 1, 109, 105, 106, 110, 16, 1003)
    /**
     * Returns the lowest classifyList index among the item's categories, or DEFAULT_SUM (100) when
     * none matches; e.g. categories [1, 105] give min(6, 8) = 6.
     */
    private fun calcImageItemPriority(imageItem: ImageItem): Int {
        var imagePriority = DEFAULT_SUM
        imageItem.categoryList.forEach { category ->
            var priority = 0
            classifyList.forEach { type ->
                if (category == type && imagePriority > priority) {
                    imagePriority = priority
                }
                priority += 1
            }
        }
        val finalImagePriority = imagePriority
        return finalImagePriority
    }

    private fun initImage(imageItem1: ImageItem, imageItem2: ImageItem) {
        val context = BaseAppUtil.getAppContext()
        // Without an app context the threshold is 0, so distance < 0 never holds and no item is
        // reset.
        val threshold = if (context != null) getDimensionPixelSize2(context, R.dimen.ui_40_dp) else 0
        // E.g. a dimension of 100 px gives a merge distance of 150 px between centers.
        val defThreshold = (threshold * 1.5).toInt()
        // Items already reset by an earlier pair are skipped, so each item can be reset only once.
        if (!imageItem1.isProcessed && !imageItem1.isQrCode && !imageItem2.isProcessed && !imageItem2.isQrCode) {
            val priority1 = calcImageItemPriority(imageItem1)
            val priority2 = calcImageItemPriority(imageItem2)
            val distance = (imageItem1.rect.center() - imageItem2.rect.center()).length().toDouble()
            if (distance < defThreshold) {
                // On equal priority the larger area is kept; with equal areas imageItem1 survives.
                if (priority1 == priority2) {
                    if ((imageItem1.rect.width() * imageItem1.rect.height()) >= (imageItem2.rect.width() * imageItem2.rect.height())) {
                        resetImageItem(imageItem2)
                    } else {
                        resetImageItem(imageItem1)
                    }
                } else if (priority1 > priority2) {
                    resetImageItem(imageItem1)
                } else {
                    resetImageItem(imageItem2)
                }
            }
        }
    }

    private fun resetImageItem(imageItem: ImageItem) {
        // The zero-size rect is what makes filterImage's area check remove this item afterwards.
        imageItem.rect = Rect(0, 0, 0, 0)
        imageItem.isProcessed = true
    }

    /**
     * Several codes may be added to one item, e.g. a famous item with firstCategory 0 gets 1000
     * and 0, and priority then uses the best of them; an item matching none gets no code and
     * priority 100.
     */
    private fun setCategoryList(imageItem: ImageItem) {
        if (imageItem.isFamous) {
            imageItem.categoryList.add(classifyList[0])
        }
        if (imageItem.isQrCode) {
            imageItem.categoryList.add(classifyList[1])
        }
        if (imageItem.firstCategory == 0) {
            imageItem.categoryList.add(classifyList[2])
        }
        if (imageItem.firstCategory == 103) {
            imageItem.categoryList.add(classifyList[3])
        }
        if (imageItem.firstCategory == 104) {
            imageItem.categoryList.add(classifyList[4])
        }
        if (imageItem.isMultiClothes()) {
            imageItem.categoryList.add(classifyList[5])
        }
        if (imageItem.firstCategory == 1) {
            imageItem.categoryList.add(classifyList[6])
        }
        if (imageItem.firstCategory == 109) {
            imageItem.categoryList.add(classifyList[7])
        }
        if (imageItem.firstCategory == 105) {
            imageItem.categoryList.add(classifyList[8])
        }
        if (imageItem.firstCategory == 106) {
            imageItem.categoryList.add(classifyList[9])
        }
        if (imageItem.firstCategory == 110) {
            imageItem.categoryList.add(classifyList[10])
        }
        if (imageItem.firstCategory == 16) {
            imageItem.categoryList.add(classifyList[11])
        }
        if (imageItem.isImage()) {
            imageItem.categoryList.add(classifyList[12])
        }
    }

    /**
     * Visits each unordered pair once: for 3 items the pairs are (0,1), (0,2), (1,2), so a reset
     * from an earlier pair affects later ones; lists of 0 or 1 items are not compared at all.
     */
    private fun sortAndFilterImageItemList(imageItemList: MutableList<ImageItem>) {
        val dist = imageItemList.size - 1
        var index = 0
        while (index < dist) {
            val next = index + 1
            for (i in next until imageItemList.size) {
                initImage(imageItemList[index], imageItemList[i])
            }
            index = next
        }
    }

    fun filterImage(originImageList: MutableList<ImageItem>): List<ImageItem> {
        val resultImageList = mutableListOf<ImageItem>()
        val imageList = mutableListOf<ImageItem>()
        originImageList.forEach {
            // Category 3 items are excluded before tagging and never reach the result.
            if (it.firstCategory != 3) {
                imageList.add(it)
            }
        }
        imageList.forEach { setCategoryList(it) }
        sortAndFilterImageItemList(imageList)
        // Keeps only items with positive area, which removes reset items as well as any whose rect
        // was already empty.
        val resultImages = imageList.filter { it.rect.width() * it.rect.height() > 0 }
        resultImageList.addAll(resultImages)
        return resultImageList
    }

    companion object {
        private const val DEFAULT_SUM = 100
        private const val TAG = "PageDetectionImageResultFilter"
    }
}
