/*
 * Holds an image search result and treats it as usable when it has a non-empty famous name or a
 * topic list whose first entry is not blank.
 */
package com.huawei.hitouch.sheetuikit.mask.common

import android.graphics.Rect

data class ImageSearchResult(
    val famousName: String?,
    val topicWords: List<String>?,
    val classificationRect: Rect? = null
) {
    fun isContentValid(): Boolean {
        return isContentValid(famousName) || isContentValid(topicWords)
    }

    private fun isContentValid(content: String?): Boolean {
        return !content.isNullOrEmpty()
    }

    private fun isContentValid(list: List<String>?): Boolean {
        return !list.isNullOrEmpty() && !list.firstOrNull().isNullOrBlank()
    }
}
