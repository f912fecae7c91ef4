/*
 * Contract for OCR big-data reports of word counts and text completion.
 */
package com.huawei.hitouch.textdetectmodule.reporter

/**
 * OCR模块大数据上报
 *
 */
interface TextDetectBigDataReporter {
    public fun reportNumberOfWords(wordsCount: String?)
    public fun reportTextComplete()
}
