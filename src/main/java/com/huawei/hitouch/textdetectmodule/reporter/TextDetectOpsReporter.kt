/*
 * Contract for the OCR ops event sent when detection completes, carrying a count.
 */
package com.huawei.hitouch.textdetectmodule.reporter

/**
 * OCR模块OPS埋点
 */
public interface TextDetectOpsReporter {
    public fun reportTextDetectComplete(num: Int)
}
