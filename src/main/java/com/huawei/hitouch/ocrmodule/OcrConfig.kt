package com.huawei.hitouch.ocrmodule

import com.huawei.scanner.basicmodule.util.app.AppContext
import d.b.source.SourceTypeUtil
import org.koin.core.component.KoinComponent

/**
 * Uses HiAiDefaultChecker until defineChecker replaces it.
 */
class OcrConfig: KoinComponent {
    private var hiaiChecker: HiAiSupportChecker = HiAiDefaultChecker()
    fun defineChecker(hiAiSupportChecker: HiAiSupportChecker) {
        hiaiChecker = hiAiSupportChecker
    }

    fun isHiAiSupport(): Boolean {
        return hiaiChecker.isHiAiSupport()
    }

    /**
     * Garments are told apart on the same terms as the cloud request's conductClothing: HiAI is
     * supported and the picture does not come from the gallery or the browser.
     */
    fun isMultiClothesSupport(): Boolean {
        return isHiAiSupport() && !SourceTypeUtil.isPhotoOrBrowser()
    }

    /**
     * Page parsing is prepared once; later calls find it initialised and return at once.
     */
    fun initOcr() {
        if (!OcrInitHelper.isInitialized()) {
            OcrInitHelper.initPageDetect(AppContext.getContext())
        }
    }

    /**
     * Opens the connection the page parser uses for the general (extra) OCR it asks for.
     */
    fun initGeneralOcr() {
        OcrInitHelper.initNetworkConnection()
    }

    /**
     * Drops the page parser, so the next initOcr prepares it again.
     */
    fun releaseOcr() {
        OcrInitHelper.releasePageDetect()
    }

    companion object {
        private const val TAG = "OcrConfig"
    }
}
