/*
 * Base type for OCR request arguments, with first-detection and rectangle-mode checks.
 */
package com.huawei.hitouch.ocrmodule.base.argument

abstract class OcrArgument {
    abstract fun isFirstDetect(): Boolean
    abstract fun isRectMode(): Boolean
}
