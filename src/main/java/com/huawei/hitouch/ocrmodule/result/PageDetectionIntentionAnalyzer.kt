/*
 * Decides whether a HiAiOcrResult should present text or an image, writing flags back onto the
 * result. analyzeIntention first records whether text, images and foreign text exist, with foreign
 * text checked only when the default language is Chinese. isChoiceText starts as true when any OCR
 * line exists and is then turned off by three later checks. Those checks read the flags set
 * earlier, so the first steps must stay in front.
 */
package com.huawei.hitouch.ocrmodule.result

import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.isContainsEnoughText
import com.huawei.hitouch.ocrmodule.isContainsForeignText
import com.huawei.scanner.language.LanguageUtil

internal class PageDetectionIntentionAnalyzer(
        private val currentBitmapWidth: Int,
        private val currentBitmapHeight: Int
) {

    /**
     * False when allText is null or holds no lines.
     */
    private fun checkIsTextExist(ocrResult: HiAiOcrResult): Boolean {
        if (ocrResult.allText == null) {
            return false
        }
        return (ocrResult.allText?.lines?.size ?: 0) != 0
    }

    fun analyzeIntention(hiAiOcrResult: HiAiOcrResult) {
        hiAiOcrResult.isChoiceText = checkIsTextExist(hiAiOcrResult)
        hiAiOcrResult.isForeignLanguage = LanguageUtil.isChineseDefault() && OcrTextResult.getAllText(hiAiOcrResult.allText).isContainsForeignText()
        hiAiOcrResult.isTextExist = checkIsTextExist(hiAiOcrResult)
        // When allImages is null, isImageExist keeps its previous value.
        hiAiOcrResult.allImages?.let { hiAiOcrResult.isImageExist = it.isNotEmpty() }
        Logger.i(TAG, "isTextExist: ${hiAiOcrResult.isTextExist}, isImageExist: ${hiAiOcrResult.isImageExist}")
        // The QR intent is judged against the whole bitmap, using the size given at construction.
        if (hiAiOcrResult.isQrCodeIntentClearly(Rect(0, 0, currentBitmapWidth, currentBitmapHeight))) {
            Logger.i(TAG, "QrCodeIntentClearly select qr code")
            hiAiOcrResult.setQrCodePriorityForImage()
            // Foreign text keeps the text choice even when a QR code is clearly meant.
            if (!hiAiOcrResult.isForeignLanguage) {
                hiAiOcrResult.isChoiceText = false
            }
        }
        if (!OcrTextResult.getAllText(hiAiOcrResult.allText).isContainsEnoughText() && hiAiOcrResult.isImageExist) {
            Logger.i(TAG, "TextArea square not enough, select image")
            hiAiOcrResult.isChoiceText = false
        }
        // Keywords with images switch to the image unless foreign text is present.
        if (hiAiOcrResult.isImageExist && hiAiOcrResult.isKeywordsExist && !hiAiOcrResult.isForeignLanguage) {
            Logger.i(TAG, "classification exist, select image")
            hiAiOcrResult.isChoiceText = false
        }
        Logger.i(TAG, "isChoiceText: ${hiAiOcrResult.isChoiceText}")
    }

    companion object {
        private const val TAG = "PageDetectionIntentionAnalyzer"
    }
}
