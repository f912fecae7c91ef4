package com.huawei.hitouch.sheetuikit.api

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult

/**
 * 提供了一个设置OCR数据到依赖组件的方法
 *
 */
interface OcrInfoDependentService {
    /**
     * 设置OCR识别的文本数据
     *
     * @param ocrResult OCR结果
     */
    fun setOcrResult(ocrResult: HiAiOcrResult)
}
