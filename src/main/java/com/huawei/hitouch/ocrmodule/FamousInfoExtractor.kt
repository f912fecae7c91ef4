/*
 * Turns a parsed image-search response into two lists: the non-blank result strings, and face
 * boxes converted to scaled Rects. Both public methods first require statusCode to equal
 * RETURN_CODE_SUCCESS, and return an empty list otherwise, including for null input.
 * extractPeopleRect passes each face through isRectValid and then convertToNormalRect, and drops
 * any face that fails either step. No state is shared between calls, since the class holds only a
 * log tag.
 */
package com.huawei.hitouch.ocrmodule

import android.annotation.SuppressLint
import android.graphics.Rect

import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.beans.FaceInfo
import com.huawei.hitouch.ocrmodule.beans.FaceRect

class FamousInfoExtractor {
    companion object {
        private const val TAG = "FamousNameExtractor"
    }

    fun extract(result: ImageSearchResult?): List<String> {
        // A null result also ends here, because null?.statusCode is null and never equals the
        // success code; past this check result is smart-cast to non-null.
        if (result?.statusCode != ImageSearchResult.RETURN_CODE_SUCCESS) {
            Logger.i(TAG, "image search fail, requestId is: ${result?.requestId},desc is: ${result?.description}")
            return emptyList()
        }
        val familyName = mutableListOf<String>()
        // Null or blank entries are skipped, and a null list gives an empty result.
        result.result?.forEach {
            if (!it.isNullOrBlank()) {
                familyName.add(it)
            }
        }
        Logger.i(TAG, "list size: ${familyName.size}")
        return familyName
    }

    fun extractPeopleRect(status: ImageSearchResult?, ratio: Float): List<Rect> {
        Logger.i(TAG, "extractPeopleRect")
        if (status?.statusCode != ImageSearchResult.RETURN_CODE_SUCCESS) {
            Logger.i(TAG, "image search fail, requestId is: ${status?.requestId},desc is: ${status?.description}")
            return emptyList()
        }
        val peopleRect = mutableListOf<Rect>()
        status.face?.forEach {
            // Null faces, null rects and rects with any blank field are skipped before conversion.
            if (it?.faceRect != null && isRectValid(it.faceRect)) {
                val rect = convertToNormalRect(it.faceRect, ratio)
                // A null from conversion, meaning a field did not parse, is dropped silently.
                rect?.apply { peopleRect.add(this) }
            }
        }
        Logger.i(TAG, "list size: ${peopleRect.size}")
        return peopleRect
    }

    @SuppressLint("LongLogTag")
    private fun isRectValid(rect: FaceRect?): Boolean {
        // Valid only when all four fields are non-null and non-blank; a null rect counts as
        // invalid, and numeric content is not checked here.
        val isValid = !(rect?.top.isNullOrBlank() ||
                rect?.left.isNullOrBlank() ||
                rect?.width.isNullOrBlank() ||
                rect?.height.isNullOrBlank())
        if (!isValid) {
            Logger.e(TAG, "rect invalid")
        }
        return isValid
    }

    // Builds a Rect from the face's left/top/width/height, scaled by ratio.
    private fun convertToNormalRect(rect: FaceRect?, ratio: Float): Rect? {
        try {
            val returnRect = Rect()
            // Each value is multiplied as a float and then truncated. For example, left "10",
            // width "20" and ratio 1.5 give left 15 and right (10+20)*1.5 = 45.
            returnRect.left = ((rect?.left?.toInt() ?: 0) * ratio).toInt()
            returnRect.top = ((rect?.top?.toInt() ?: 0) * ratio).toInt()
            returnRect.right = (((rect?.left?.toInt() ?: 0) + (rect?.width?.toInt() ?: 0)) * ratio).toInt()
            returnRect.bottom = (((rect?.top?.toInt() ?: 0) + (rect?.height?.toInt() ?: 0)) * ratio).toInt()
            return returnRect
        } catch (e: NumberFormatException) {
            Logger.e(TAG, "convert to normal rect failed")
            return null
        }
    }
}
