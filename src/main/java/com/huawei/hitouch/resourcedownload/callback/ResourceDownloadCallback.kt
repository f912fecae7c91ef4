/*
 * Reports a resource download's progress, success with its id, or failure code.
 */
package com.huawei.hitouch.resourcedownload.callback

interface ResourceDownloadCallback {
    fun onDownloading(progress: Int)
    fun onDownloadSuccess(resId: String)
    fun onDownloadFailed(errorCode: Int)
}
