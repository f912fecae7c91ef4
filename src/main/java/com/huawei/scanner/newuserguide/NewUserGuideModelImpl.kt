/*
 * Fetches the guide data once per instance and warms the resource cache for it. prefetchData
 * requests the entry page through HagRequest on its own scope and converts the response. It keeps
 * the result in cachedData for getNewUserGuideData, then starts preloading each entry's image and
 * video without waiting for them. getTemplateBitmap reads from the same ResourceCache.
 * cancelPrefetch cancels every job and the scope itself.
 */
package com.huawei.scanner.newuserguide

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.common.hagrequest.HagRequest
import com.huawei.scanner.common.hagrequest.HagResponseBean
import com.huawei.scanner.userguide.download.ResourceCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 冷启动引导页包含的数据
 */
class NewUserGuideModelImpl : NewUserGuideModel, KoinComponent {
    companion object {
        private const val TAG = "NewUserGuideModelImpl"
    }

    // 资源缓存
    @get:JvmName("repositoryDelegate")
    private val repository: ResourceCache by inject()

    // 缓存的新用户引导业务层数据
    private var cachedData: List<NewUserGuideData>? = null

    // 是否开启了预取
    private var prefetchStarted: Boolean = false

    // 预取任务
    private var prefetchJob: Deferred<List<NewUserGuideData>>? = null

    // 资源下载任务
    private var downloadJob: Deferred<Unit>? = null

    // bitmap下载任务
    private var bitmapJob: Deferred<Bitmap?>? = null

    // 协程作用域
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private fun requireRepository() = repository

    private suspend fun downloadBitmap(url: String) {
        Logger.logInfo(TAG, "downloadTemplateBitmap---")
        requireRepository().preload(url)
    }

    private suspend fun downloadVideo(url: String) {
        Logger.logInfo(TAG, "downloadVideo---")
        requireRepository().preload(url)
    }

    private suspend fun requestFromHag(): HagResponseBean {
        Logger.logInfo(TAG, "requestFromHag---")
        return getKoin().get<HagRequest>().requestForHagResult("ENTRYPAGE")
    }

    override fun getNewUserGuideData(): List<NewUserGuideData>? {
        Logger.logInfo(TAG, "getNewUserGuideData---")
        return cachedData
    }

    /**
     * The load runs as a child of this withContext, not of coroutineScope, so cancelling the scope
     * leaves it running. Keeping it in bitmapJob lets cancelPrefetch stop a load that is still in
     * progress.
     */
    override suspend fun getTemplateBitmap(url: String): Bitmap? = withContext(Dispatchers.Default) {
        bitmapJob = async {
            requireRepository().loadBitmap(url)
        }
        return@withContext bitmapJob?.await()
    }

    override fun clearCache() {
        requireRepository().clear()
    }

    override fun getRepository(): ResourceCache {
        return requireRepository()
    }

    /**
     * 预取数据
     */
    override suspend fun prefetchData(): List<NewUserGuideData>? {
        Logger.logInfo(TAG, "doPrefetchData---")
        // The flag is set before any await, so a call made while the first is still waiting also
        // returns null. It is never reset, and cancelPrefetch does not clear it.
        if (prefetchStarted) {
            // 避免二次预取
            return null
        }
        prefetchStarted = true
        prefetchJob?.cancel()
        prefetchJob = coroutineScope.async {
            getKoin().get<NewUserGuideDataConverter>().convert(requestFromHag())
        }

        // Suspends the caller until the request and conversion finish; if the job is cancelled,
        // await throws CancellationException into the caller.
        cachedData = prefetchJob?.await()

        downloadJob?.cancel()
        // Downloads run in the background, and cachedData is returned without waiting for them.
        downloadJob = coroutineScope.async {
            cachedData?.forEach {
                downloadBitmap(it.imageUrl)
                downloadVideo(it.functionVideo)
            }
        }
        return cachedData
    }

    override fun cancelPrefetch() {
        Logger.logInfo(TAG, "doCancelPreFetchData---")
        prefetchJob?.cancel()
        prefetchJob = null
        downloadJob?.cancel()
        downloadJob = null
        bitmapJob?.cancel()
        bitmapJob = null
        // Once the scope is cancelled, any later async on it starts already cancelled, so awaiting
        // it throws.
        coroutineScope.cancel()
    }
}
