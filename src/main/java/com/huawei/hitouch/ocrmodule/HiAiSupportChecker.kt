/*
 * Abstraction for a yes or no check of HiAi support.
 */
package com.huawei.hitouch.ocrmodule

interface HiAiSupportChecker {
    fun isHiAiSupport() : Boolean
}
