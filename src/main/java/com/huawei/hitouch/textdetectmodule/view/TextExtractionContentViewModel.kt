/*
 * Turns a text selection into segment card data. createSegmentData handles only TextSelectData and
 * returns null for any other selection. For text, it runs the conversion on the IO dispatcher.
 * convertToNativeCardData records the selected text and picks the converter method by whether the
 * image is long.
 */
package com.huawei.hitouch.textdetectmodule.view

import androidx.lifecycle.ViewModel
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentNativeCardData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TextExtractionContentViewModel: ViewModel(), KoinComponent {

    /**
     * Last selected text sent for conversion. It is empty until the first conversion and is
     * written from the IO dispatcher.
     */
    var currentSelectData: String = ""

    private fun convertToNativeCardData(
        currentSelectText: String,
        allTextInfo: List<OcrTextResult.LineInfo>?,
        isLongImage: Boolean
    ): SegmentNativeCardData {
        currentSelectData = currentSelectText
        // The converter is fetched from Koin on every call rather than held in a field.
        val segment: SegmentCardDataConverter = get()
        // Long images use the normal conversion; all others use the special one.
        return if (isLongImage) {
            segment.convertToNormalNativeData(currentSelectText, allTextInfo)
        } else {
            segment.convertToSpecialNativeData(currentSelectText, allTextInfo)
        }
    }

    suspend fun createSegmentData(selectData: SelectData, isLongBitmap: Boolean): BaseNativeCardData? {
        return when (selectData) {
            is TextSelectData -> {
                withContext(Dispatchers.IO) {
                    convertToNativeCardData(
                        selectData.plainSelectText, selectData.allText?.lines, isLongBitmap
                    )
                }
            }
            else -> {
                null
            }
        }
    }

}
