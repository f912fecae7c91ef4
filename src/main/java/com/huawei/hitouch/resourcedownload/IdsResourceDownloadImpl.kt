/*
 * Downloads cloud resource packs through a DownloadManager strategy and keeps per-resource state
 * for callers. A lazily built operator is created on first use from a device id, decrypted key
 * values and the fetched host. downloadResource registers a caller callback and a busy flag per
 * resId, and the download callbacks update those maps, the shared lastProcess value and the files
 * under the app's files directory. isCloudVersionHigher compares hex version strings,
 * isDownloading reports whether any resId is still flagged, and stopDownload deletes a pack on the
 * IO dispatcher.
 */
package com.huawei.hitouch.resourcedownload

import android.content.Context
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.common.bean.IdsQueryData
import com.huawei.common.bean.QueryData
import com.huawei.hitouch.hitouchcommon.common.util.FileUtil
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hitouch.resourcedownload.callback.ResourceDownloadCallback
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.whiteboxmodule.decrypt.WhiteboxCipher
import app.download.DownloadManager
import app.download.DownloadRequest
import d.b.q.a.model.CloudResInfo
import d.b.q.a.resource.DownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import java.io.File

class IdsResourceDownloadImpl(private val context: Context) : ResourceDownloadInterface, KoinComponent {

    /**
     * Caller callback per resId; a new download for the same resId replaces it, and success or a
     * failure other than -502 sets it to null rather than removing the key.
     */
    private val resIdListenerMap: MutableMap<String, ResourceDownloadCallback?> = HashMap(DEFAULT_CAPACITY)
    /**
     * Busy flag per resId; entries are set false on completion but never removed.
     */
    private val resIdDownloadingMap: MutableMap<String, Boolean> = HashMap(DEFAULT_CAPACITY)
    /**
     * Last forwarded progress across all downloads, reset to 0 on success or failure; with two
     * downloads running it holds whichever rose last.
     */
    internal var lastProcess = 0
        private set
    /**
     * Built on first access. An empty device id or empty key values are only logged, not rejected,
     * and the cookie is set only when a host is returned. The value kept is the result of
     * getStrategy after the manager is started with this request.
     */
    private val resourceOperator by lazy {
        Logger.logInfo(TAG, "init resourceOperator")
        val deviceId = DeviceIdUtil.getDeviceId()
        if (TextUtils.isEmpty(deviceId)) Logger.logInfo(TAG, "deviceId is empty")
        val ak = WhiteboxCipher.decrypt(JsonValueFetcher.getJsonValue(
                BaseAppUtil.getAppContext(), AK_SK_FILE, ACCESS_AK_KEY))
        val sk = WhiteboxCipher.decrypt(JsonValueFetcher.getJsonValue(
                BaseAppUtil.getAppContext(), AK_SK_FILE, ACCESS_SK_KEY))
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) Logger.logInfo(TAG, "ak or sk is empty")
        val language = OsInfoUtil.getAppVersion()
        val downloadRequestBuilder = DownloadRequest.Builder()
        downloadRequestBuilder.setPath(ak, sk)
        downloadRequestBuilder.setHash(deviceId)

        downloadRequestBuilder.setUserAgent(OsInfoUtil.getPackageName(context))
        downloadRequestBuilder.setLanguage(language)
        val downloadHost = HostFetchProxy.getIdsCloudHost(PATH)
        if (!TextUtils.isEmpty(downloadHost)) {
            downloadRequestBuilder.setCookie(SERVER_PREFIX_URL + downloadHost)
        }
        val downloadRequest = downloadRequestBuilder.build()
        DownloadManager.getInstance().start(downloadRequest, context)
        DownloadManager.getInstance().getStrategy()
    }

    /**
     * 移动文件以及删除文件夹
     */
    private fun updateFolder(srcPath: String, dstPath: String) {
        Logger.logInfo(TAG, "updateFolder")
        // The destination is cleared before copying so no files from an earlier pack remain, and
        // the source is deleted only after the copy.
        FileUtil.deleteDirectory(dstPath)
        FileUtil.copyFolder(srcPath, dstPath)
        FileUtil.deleteDirectory(srcPath)
    }

    override fun deleteLocalResPackInfo(resId: String): Int {
        return resourceOperator.getResStatus(resId)
    }

    override fun downloadResource(
            queryData: QueryData,
            resourceDownloadCallback: ResourceDownloadCallback?
    ) {
        Logger.logInfo(TAG, "downloadResource resourceDownloadCallback:$resourceDownloadCallback")
        // Other QueryData types are ignored without any callback.
        if (queryData !is IdsQueryData) {
            return
        }
        val resPackInfo = CloudResInfo()
        resPackInfo.setResId(queryData.resId)
        resPackInfo.setDomain(queryData.domain)
        resPackInfo.setResVersion(queryData.version)
        Logger.logInfo(TAG, "version:" + queryData.version)
        resIdDownloadingMap[queryData.resId] = true
        // Any running download for queryData.path is cancelled before the cloud info query and the
        // new download.
        resourceOperator.cancelDownload(queryData.path)
        resourceOperator.queryCloudResPackInfo(arrayListOf(resPackInfo))
        // The callback is registered before the download starts. Each download callback looks it
        // up by resId when it fires, so it reaches whichever callback was registered last for that
        // resId.
        resIdListenerMap[queryData.resId] = resourceDownloadCallback
        resourceOperator.downloadResource(queryData.resId, object : DownloadCallback {
            private var downloadProgress = 0

            // Progress is forwarded only when it rises above the last value of this download. For
            // example, 10, 10, 8, 25 forwards only 10 and 25. Each download keeps its own value.
            override fun onDownloading(progress: Int) {

                // 如果进度值小于等于当前进度值，则不回调给使用层
                if (progress <= downloadProgress) {
                    return
                }
                downloadProgress = progress
                this@IdsResourceDownloadImpl.lastProcess = progress
                Logger.logInfo(TAG, "onDownloading:$lastProcess")
                // With no registered callback, lastProcess is still updated but the progress goes
                // nowhere.
                val idsResourceDownloadCallback = resIdListenerMap[queryData.resId]
                    ?: return
                idsResourceDownloadCallback.onDownloading(progress)
            }

            override fun onDownloadSuccess(resId: String, downloadPath: String) {
                Logger.logInfo(TAG, "onDownloadSuccess resId: $resId downloadPath:$downloadPath")
                val dstPath =
                    BaseAppUtil.getAppContext().filesDir.absolutePath + RES_RELATIVE_PATH + resId + File.separator
                // Files are moved from the download path into files/idsResources/path2/<resId>/
                // before the caller hears of success.
                updateFolder(downloadPath, dstPath)
                resIdDownloadingMap[queryData.resId] = false
                val idsResourceDownloadCallback = resIdListenerMap[queryData.resId]
                idsResourceDownloadCallback?.onDownloadSuccess(resId)
                resIdListenerMap[queryData.resId] = null
                lastProcess = 0
            }

            override fun onDownloadFailed(exceptionCode: Int, description: String) {
                Logger.logInfo(
                    TAG,
                    "onDownloadFailed exceptionCode：$exceptionCode description:$description"
                )
                val exception = resIdListenerMap[queryData.resId]
                lastProcess = 0
                resIdDownloadingMap[queryData.resId] = false
                // A -502 failure only clears the busy flag and progress: the callback is kept and
                // not notified. Other codes call deleteLocalResPackInfo, report the code and drop
                // the callback.
                if (exceptionCode != -502) {
                    Logger.logInfo(TAG, "deleteResult:${deleteLocalResPackInfo(queryData.resId)}")
                    exception?.onDownloadFailed(exceptionCode)
                    resIdListenerMap[queryData.resId] = null
                }
            }
        })
    }

    override suspend fun isCloudVersionHigher(queryData: QueryData?): Boolean {
        if (queryData !is IdsQueryData) {
            return false
        }
        val resPackInfo = CloudResInfo()
        resPackInfo.setResId(queryData.resId)
        resPackInfo.setDomain(queryData.domain)
        resPackInfo.setResVersion(queryData.version)
        Logger.logInfo(TAG, "resPackInfo resId:" + queryData.resId +
                " domain:" + queryData.domain + " version:" + queryData.version)
        val cloudInfo = resourceOperator.queryCloudResPackInfo(arrayListOf(resPackInfo))
        val cloudInfoList = cloudInfo?.getResInfos()
        // An empty result list counts as not higher; a null result or null list leaves
        // cloudVersion null, which also ends in false.
        val isEmpty = cloudInfo != null && cloudInfoList != null && cloudInfoList.size == 0
        if (isEmpty) {
            Logger.logInfo(TAG, "queryCloudInfo size == 0")
            return false
        }
        val cloudVersion = if (cloudInfo != null && cloudInfoList != null && cloudInfoList[0] != null) {
            // 云上的版本是 0x 开头
            cloudInfoList[0].getResVersion()
        } else {
            null
        }
        val localVersion = queryData.version
        Logger.logInfo(TAG, "localVersion:$localVersion")
        // After "0x" is stripped, the digits are read as hex. For example, "0x0001000a" becomes
        // 65546, higher than "0x00010009".
        val cloudVersionNumber = cloudVersion?.replace("0x", "")?.toLong(16)
        // A version that is not hex digits once 0x is stripped makes toLong throw
        // NumberFormatException.
        val localVersionNumber = localVersion.replace("0x", "").toLong(16)
        Logger.logInfo(TAG, "cloudVersionNumber:$cloudVersionNumber")
        Logger.logInfo(TAG, "localVersionNumber:$localVersionNumber")
        return cloudVersionNumber != null && cloudVersionNumber > localVersionNumber
    }

    override fun isDownloading(): Boolean {
        // True when at least one resId is still flagged; an empty map or all-false flags give
        // false.
        if (resIdDownloadingMap.isEmpty()) {
            return false
        }
        for ((_, value) in resIdDownloadingMap) {
            if (value) {
                return true
            }
        }
        return false
    }

    override suspend fun stopDownload(resId: String?) {
        // Only the pack is deleted; busy flags, callbacks and lastProcess are left as they are.
        withContext(Dispatchers.IO) {
            Logger.logInfo(TAG, "stopDownload resId: $resId")
            resourceOperator.deleteResPack(resId)
        }
    }

    companion object {
        private const val TAG = "IdsResourceDownloadImpl"

        /**
         * aksk文件
         */
        private const val AK_SK_FILE = "resource_download_ak_sk.json"

        /**
         * key
         */
        private const val ACCESS_AK_KEY = "ak"
        private const val ACCESS_SK_KEY = "sk"
        private const val SERVER_PREFIX_URL = "https://"
        private const val PATH = "/ids/download"
        private const val RES_RELATIVE_PATH = "/idsResources/path2/"
        private const val DEFAULT_CAPACITY = 16
    }
}
