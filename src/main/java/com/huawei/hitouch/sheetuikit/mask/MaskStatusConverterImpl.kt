/*
 * Maps OCR data both ways between mask status objects and OCR arguments and results, copying field
 * by field. Outgoing, a MultiObjectMaskStatus becomes a fresh HiAiOcrArgument. Incoming, a
 * HiAiOcrResult becomes a mask status, and its edge points come from the selected text through an
 * injected converter.
 */
package com.huawei.hitouch.sheetuikit.mask

import com.huawei.hitouch.ocrmodule.base.argument.HiAiOcrArgument
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.PlainTextHiAiOcrResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MaskStatusConverterImpl : MaskStatusConverter<HiAiOcrArgument, HiAiOcrResult, MultiObjectMaskStatus>(), KoinComponent {
    private val cvTextOcrResultConverter: CvTextOcrResultConverter by inject()
    override fun convertMaskStatusToOther(status: MultiObjectMaskStatus): HiAiOcrArgument {
        return HiAiOcrArgument().apply {
            allText = status.allText
            selectText = status.selectText
            allImages = status.allImages
            selectImage = status.selectImage
            isTextSelected = status.isTextSelected
            points = status.points
            rect = status.textRect
            isUserAdjusted = status.isUserAdjusted
        }
    }

    override fun convertOtherToMaskStatus(result: HiAiOcrResult): MultiObjectMaskStatus {
        // A plain-text result takes a shortcut: only its text is carried over, in the subclass,
        // and no other field is set here.
        if (result is PlainTextHiAiOcrResult) {
            return PlainTextMaskStatus(result.plainText)
        }
        return MultiObjectMaskStatus().apply {
            allText = result.allText
            selectText = result.selectText
            allImages = result.allImages
            selectImage = result.selectImage
            isTextSelected = result.isChoiceText
            // Points are computed from selectText rather than copied, so they follow the result's
            // current selection.
            points = cvTextOcrResultConverter.getEdgePointsFromOcrResult(result.selectText)
        }
    }
}
