/*
 * Supplies the default OCR result by ignoring the passed code and always returning an image-only
 * HiAiOcrResult.
 */
package com.huawei.scanner.fulltranslate

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.sheetuikit.DefaultOcrResultFactory

/**
 * ocr结果生成实现类
 *
 */
class DefaultOcrResultFactoryImpl: DefaultOcrResultFactory {
    override fun getDefaultResult(result: Int): HiAiOcrResult {
        return HiAiOcrResult.createImageOnlyResult()
    }

}
