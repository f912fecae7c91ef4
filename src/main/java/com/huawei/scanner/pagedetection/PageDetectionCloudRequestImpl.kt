/*
 * Implements the page-detection cloud helper as a disabled variant. Support is reported as false,
 * local resource setup does nothing, and an update request returns an HiAiOcrResult built from a
 * fixed tag string without any network call.
 */
package com.huawei.scanner.pagedetection

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.sheetuikit.PageDetectionCloudRequestHelper

class PageDetectionCloudRequestImpl : PageDetectionCloudRequestHelper {

    override suspend fun requestPageDetectionCloudUpdate(isUpdateable: Boolean): HiAiOcrResult {
        return HiAiOcrResult("HiVisionPageDetectionCloudRequestImpl")
    }

    override fun initPageDetectLocalResource() {

    }

    override fun isSupportPageDetectionCloudRequest(): Boolean {
        return false
    }
}
