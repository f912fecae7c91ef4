package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult

/**
 * 负责管理页面结构识别任务相关的助手
 *
 */
interface PageDetectionCloudRequestHelper {
    /**
     * 分页识别是否支持从服务器更新资源
     *
     * @return true if supported.
     */
    fun isSupportPageDetectionCloudRequest(): Boolean

    /**
     * 初始化页面结构化识别模型
     */
    fun initPageDetectLocalResource()

    /**
     * 从服务器获取版式识别数据。
     *
     * @param isFirstEntry force is first entry.
     *
     * @return pageDetect result, maybe empty.
     */
    suspend fun requestPageDetectionCloudUpdate(isFirstEntry: Boolean): HiAiOcrResult
}
