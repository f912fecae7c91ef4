package com.huawei.hitouch.ocrmodule.reporter

/**
 * OCRTracker reporter.
 *
 */

interface OcrOpsReporter {

    /**
     * report content analysis state to ops.
     *
     * @param classify task classify
     * @param isSuccess whether get content analysis data
     */
    fun reportContentAnalysis(classify: Int, isSuccess: Boolean)
}
