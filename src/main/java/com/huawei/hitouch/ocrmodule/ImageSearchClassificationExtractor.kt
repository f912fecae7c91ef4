/*
 * Reads an image search response to get a famous person's name and a scaled rectangle for the
 * recognized subject. Both public methods accept only a response whose status code equals the
 * expected code. extract returns the name of the first type-0 classification.
 * extractClassificationRect reuses that name to pick that person's rectangle; without a name it
 * takes the largest rectangle among the other classifications. It then validates the chosen
 * rectangle and scales it into an android Rect.
 */
package com.huawei.hitouch.ocrmodule

import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.bean.ClassificationRect
import com.huawei.hitouch.ocrmodule.bean.ImageSearchResult

class ImageSearchClassificationExtractor {
    /**
     * The rect fields are strings parsed with toInt, so a non-numeric value throws and yields
     * null. For example, left "10", width "20" and scale 2.0 give left 20 and right 60, and each
     * product is truncated.
     */
    private fun convertToNormalRect(rect: ClassificationRect, scale: Float): Rect? {
        return try {
            Rect().apply {
                left = ((rect.left?.toInt() ?: 0) * scale).toInt()
                top = ((rect.top?.toInt() ?: 0) * scale).toInt()
                right = (((rect.left?.toInt() ?: 0) + (rect.width?.toInt() ?: 0)) * scale).toInt()
                bottom = (((rect.top?.toInt() ?: 0) + (rect.height?.toInt() ?: 0)) * scale).toInt()
            }
        } catch (e: NumberFormatException) {
            Logger.logError(TAG, "convert to normal rect failed")
            null
        }
    }

    /**
     * Ties keep rect1, so the earlier classification wins; if either side is null the result is
     * null.
     */
    private fun getMaxAreaRect(rect1: ClassificationRect?, rect2: ClassificationRect?): ClassificationRect? {
        if (rect1 == null || rect2 == null) {
            Logger.logError(TAG, "rect compare failed")
            return null
        }
        return if (rect1.getArea() >= rect2.getArea()) rect1 else rect2
    }

    private fun getNormalRect(rect: ClassificationRect?, scale: Float): Rect? {
        return if (rect != null && isRectValid(rect)) {
            convertToNormalRect(rect, scale)
        } else {
            Logger.logError(TAG, "rect is not valid for famous person")
            null
        }
    }

    /**
     * Checks only that all four strings are present and not blank; a non-numeric value still
     * passes here and fails later in parsing.
     */
    private fun isRectValid(rect: ClassificationRect?): Boolean {
        val topValue = rect?.top
        val leftValue = rect?.left
        val widthValue = rect?.width
        val heightValue = rect?.height
        return if (topValue != null && topValue.isNotBlank() && leftValue != null && leftValue.isNotBlank()
            && widthValue != null && widthValue.isNotBlank() && heightValue != null && heightValue.isNotBlank()) {
            true
        } else {
            Logger.logError(TAG, "rect invalid")
            false
        }
    }

    fun extract(imageSearchResult: ImageSearchResult?): String? {
        return if (imageSearchResult != null && imageSearchResult.statusCode == "0000000000") {
            imageSearchResult.classifications?.forEach {
                // type 0 marks a famous person classification
                if (it?.type == 0) {
                    // Returns at the first type-0 entry even when its name is null, so later
                    // type-0 entries are never read.
                    return it.imageSearchContent?.name
                }
            }
            Logger.logInfo(TAG, "did not extract any famous name")
            null
        } else {
            Logger.logInfo(TAG, "image search fail, " +
                    "requestId is: ${imageSearchResult?.requestId}," +
                    "desc is: ${imageSearchResult?.description}")
            null
        }
    }

    fun extractClassificationRect(imageSearchResult: ImageSearchResult?, scale: Float): Rect? {
        Logger.logInfo(TAG, "extractClassificationRect")
        if (imageSearchResult == null || imageSearchResult.statusCode != "0000000000") {
            Logger.logInfo(TAG, "image search fail, " +
                    "requestId is: ${imageSearchResult?.requestId}," +
                    "desc is: ${imageSearchResult?.description}")
            return null
        }
        var famousPersonRect: ClassificationRect? = null
        val name = extract(imageSearchResult)
        // Without a name, every non-type-0 entry competes by area; a null rect met after the first
        // one makes getMaxAreaRect set the running choice back to null.
        if (name.isNullOrEmpty()) {
            imageSearchResult.classifications?.forEach {
                if (it?.type != 0) {
                    if (famousPersonRect == null) {
                        famousPersonRect = it?.imageSearchContent?.classificationRect
                    } else {
                        famousPersonRect = getMaxAreaRect(famousPersonRect, it?.imageSearchContent?.classificationRect)
                    }
                }
            }
        } else {
            imageSearchResult.classifications?.forEach {
                if (it?.type == 0 && it.imageSearchContent?.name == name) {
                    // If the matching entry has no rect, the earlier value, still null in this
                    // branch, is kept, and getNormalRect then returns null.
                    famousPersonRect = it.imageSearchContent?.classificationRect ?: famousPersonRect
                    return getNormalRect(famousPersonRect, scale)
                }
            }
            // No type-0 entry carried that name.
            return null
        }
        return getNormalRect(famousPersonRect, scale)
    }

    companion object {
        private const val TAG = "FamousNameExtractor"
    }
}
