/*
 * Combines detection results for display. mergeResults keeps at most the first five detected
 * objects on the intent result, tags or adds a calorie item, drops items centred near the bitmap
 * edge and then makes sure an image is selected. The calorie step must run before edge filtering,
 * because items tagged with the calorie category are exempt from that filter and are passed to the
 * injected RectEdgeHandler instead. cloneWithText copies an object result and fills in OCR text
 * when the copy has none.
 */
package com.huawei.scanner.detect

import android.graphics.Rect
import android.util.Size
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.scanner.calorie.data.CalorieResultBuilder
import com.huawei.scanner.commonutil.center
import com.huawei.scanner.commonutil.length
import com.huawei.scanner.commonutil.minus
import com.huawei.scanner.imaging.RectEdgeHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.math.min

internal class ResultOrganizer : KoinComponent {

    private val config: CalorieResultBuilder by inject()
    private val calorieProcessor: RectEdgeHandler by inject()

    private fun HiAiOcrResult.applyCalorieItem(
        maxSize: Size
    ) {
        // Nothing happens without a detect rect or when shouldAdd is false; otherwise a nearby
        // item is tagged, or the detect rect is appended as a new calorie item.
        config.calorieInfo.detectRect?.let { detectRect ->
            if (config.calorieInfo.shouldAdd) {
                val item = findClosestItemIndex(maxSize)
                if (item == null) {
                    addImage(createCalorieItem(detectRect))
                } else {
                    markCalorieItem(item)
                }
            }
        }
    }

    /**
     * Returns the index of the image whose centre lies closest to the detect rect's centre, but
     * only if that distance is under a third of the shorter bitmap side. For example, a 1080x1920
     * bitmap gives a limit of 360, so a nearest item 400 away yields null. A null or empty image
     * array also yields null.
     */
    private fun HiAiOcrResult.findClosestItemIndex(maxSize: Size): Int? {
        val detectRect = config.calorieInfo.detectRect ?: return null

        var closestIndex: Int? = null
        var minMoveDistance = Double.POSITIVE_INFINITY
        for ((i, image) in allImages?.withIndex() ?: return null) {
            val moveDistance = (image.rect.center() - detectRect.center()).length()
            if (moveDistance < minMoveDistance) {
                minMoveDistance = moveDistance
                closestIndex = i
            }
        }
        return if (minMoveDistance < min(maxSize.width, maxSize.height) / 3) closestIndex else null
    }

    // 辅助函数，计算点到图像边缘的最小距离
    private fun Rect.minDistanceToEdge(size: Size): Int {
        val distances = listOf(
            center().x,          // 点到左边缘的距离
            size.width - center().x,  // 点到右边缘的距离
            center().y,          // 点到上边缘的距离
            size.height - center().y   // 点到下边缘的距离
        )
        return distances.minOrNull() ?: 0
    }

    // 判断矩形是否靠近图像边缘
    private fun Rect.isNearEdge(maxSize: Size): Boolean {
        val l = minDistanceToEdge(maxSize)
        return l < min(maxSize.width, maxSize.height) * EDGE_DISTANCE_THRESHOLD
    }

    private fun HiAiOcrResult.markCalorieItem(index: Int) {
        allImages?.get(index)?.secondCategory = KIRIN_CALORIE_CATEGORY
    }

    private fun HiAiOcrResult.ensureSelectImage(size: Size) {

        // If the filtered list is empty, a full-frame placeholder is added so selectImage always
        // gets a value; an existing selectImage is kept even if it is not in the list.
        var images = allImages ?: emptyArray()
        if (images.isEmpty()) {
            // 如果为空添加默认图片
            images = images + ImageItem(Rect(0, 0, size.width, size.height), false, PREVENT_EMPTY_CATEGORY, true)
        }
        allImages = images
        if (selectImage == null) {
            selectImage = images.first()
        }
    }

    private fun HiAiOcrResult.removeEdgeItems(
        maxSize: Size
    ) {
        // A null image array stays null; calorie items are always kept, and other items are kept
        // only when their centre is not near an edge.
        allImages = allImages?.filter {
            when {
                it.secondCategory == KIRIN_CALORIE_CATEGORY -> {
                    // handle rect, keep item
                    calorieProcessor.handle(it, maxSize)
                    true
                }

                else -> {
                    !it.rect.isNearEdge(maxSize)
                }
            }
        }?.toTypedArray()
    }

    private fun createCalorieItem(detectRect: Rect) =
        ImageItem(detectRect, false, KIRIN_CALORIE_CATEGORY)

    private fun HiAiOcrResult.addImage(item: ImageItem) {
        allImages = (allImages ?: emptyArray()) + item
    }

    fun mergeResults(
        parsedIntentResult: HiAiOcrResult,
        parsedObjectResult: HiAiOcrResult,
        bitmapSize: Size
    ): HiAiOcrResult = parsedIntentResult.apply {
        // control image count < 5
        parsedObjectResult.allImages?.let { objectImages ->
            var images = emptyArray<ImageItem>()
            for (image in objectImages) {
                if (images.size < 5) images += image
            }
            allImages = images
        }
        applyCalorieItem(bitmapSize)
        removeEdgeItems(bitmapSize)
        ensureSelectImage(bitmapSize)
        // The merged result leaves with an empty text result, whatever text the intent result
        // carried.
        allText = OcrTextResult(emptyList())
    }

    fun cloneWithText(objectResult: HiAiOcrResult, ocrResult: HiAiOcrResult): HiAiOcrResult =
        objectResult.clone().apply {
            // OCR text is taken only when the clone has none, and it becomes both allText and
            // selectText.
            if (!isTextExist) {
                ocrResult.allText?.let {
                    allText = it
                    isTextExist = true
                    selectText = it
                }
            }
            HiAiOcrResult.resetSelectText(this)
            // A selected image takes priority over text, so text choice is switched off whenever
            // one exists.
            if (selectImage != null) {
                isChoiceText = false
            }

            allImages
                ?.onEach { i -> i.isPreload = false }
            selectImage?.isPreload = false
        }

    companion object {
        private const val EDGE_DISTANCE_THRESHOLD = 0.05
        private const val KIRIN_CALORIE_CATEGORY = "kirinCalorie"
        private const val PREVENT_EMPTY_CATEGORY = "preventEmpty"
    }
}
