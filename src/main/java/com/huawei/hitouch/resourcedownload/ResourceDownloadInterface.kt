/*
 * Declares the resource download operations a caller uses: a suspending cloud version check and
 * stop, a callback-driven download, a busy query and a pack-info call returning an Int.
 */
package com.huawei.hitouch.resourcedownload

import com.huawei.common.bean.QueryData
import com.huawei.hitouch.resourcedownload.callback.ResourceDownloadCallback

interface ResourceDownloadInterface {
    suspend fun isCloudVersionHigher(queryData: QueryData?): Boolean

    fun downloadResource(queryData: QueryData, resourceDownloadCallback: ResourceDownloadCallback?)

    fun isDownloading(): Boolean

    suspend fun stopDownload(resId: String?)

    fun deleteLocalResPackInfo(resId: String): Int
}
