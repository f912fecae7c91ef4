package com.huawei.hitouch.sheetuikit.content.request

import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import com.huawei.base.ui.widget.gestureimageview.view.GestureMarker
import com.huawei.common.bean.ocr.OcrTextResult

/**
 * Select data for text content view.
 *
 * @property plainSelectText 识别文本的文字
 * @property nlpInputText nlp服务输入文本，与识别文本略有差异，去除分段信息
 * @property rect  位图位置、大小、划线位置
 * @property allText 全量文本
 * @property originalPoints 是否有效的左上角坐标
 * @property isValidBitmap 是否有效的位图
 */
class TextSelectData(
    val plainSelectText: String,
    val nlpInputText: String,
    var rect: Rect?,
    val allText: OcrTextResult? = null,
    val originalPoints: Array<Point>? = null,
    var isValidBitmap: Boolean = true,
    var userSelectionInfo: GestureMarker? = null
) : SelectData() {
    /**
     * Two text selections are equal when their plain text matches. Rect, points, NLP input and
     * marker are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TextSelectData) {
            TextUtils.equals(plainSelectText, other.plainSelectText)
        } else {
            super.equals(other)
        }
    }

    /**
     * Only the plain text decides emptiness, so nlpInputText may still hold text.
     */
    fun isEmptyData() = plainSelectText.isEmpty()
}
