package com.huawei.scanner.result2

import com.huawei.hitouch.ocrmodule.result.CvTextOcrResultConverterImpl

/**
 * Default implementation of CvTextOcrResultConverter
 * Uses the base converter unchanged
 */
class DefaultCvTextOcrResultConverter : CvTextOcrResultConverterImpl()
