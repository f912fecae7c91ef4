package com.huawei.hitouch.sheetuikit

/**
 * 云侧服务相关回调
 */
interface CloudRequestController {
    /**
     * return whether need retry page detection
     */
    fun isNeedRetryPageDetection(): Boolean

    /**
     * retry page detection
     */
    fun retryPageDetectionCloudRequest()
}
