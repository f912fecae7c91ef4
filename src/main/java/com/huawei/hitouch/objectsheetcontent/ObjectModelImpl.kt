/*
 * Supplies content for an object sheet, working from a cached SharedData that setSharedData
 * replaces. Both requests return a result built from the cache first when it already has the
 * matching type. Otherwise requestFaCard builds a card for a name on the work scope within a time
 * limit. Otherwise requestMicroBlogResult sends the image search's names and topic words to a
 * hot-news fetch and orders the reply for display. A rectangle is stored separately and read back
 * unchanged.
 */
package com.huawei.hitouch.objectsheetcontent

import android.graphics.Rect

import com.huawei.base.log.Logger
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.fafactory.api.FaCardFetcher
import com.huawei.hitouch.objectsheetcontent.microblog.MicroBlogDataExtractor
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData
import com.huawei.hitouch.sheetuikit.mask.common.ImageSearchResult
import com.huawei.scanner.basicmodule.bean.SharedData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

import com.huawei.common.hotnews.HotNewsFetcher
import hotsearch.model.MicroBlogServerResult

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

class ObjectModelImpl : ObjectModel, KoinComponent {

    companion object {
        /**
         * Limit in milliseconds for requestFaCard; when it passes, the call returns null.
         */
        private const val MAX_WAIT_TIME = 3000L
        private const val TAG = "ObjectModelImpl"
    }

    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    /**
     * Holds whatever setSharedData last received; any non-null value makes isCacheDataValid true,
     * whatever its concrete type.
     */
    private var cachedSharedData: SharedData? = null

    private var cachedFamousRect: Rect? = null

    private val hotNewsFetcher: HotNewsFetcher by lazy { get<HotNewsFetcher>() }

    private val dataExtractor: MicroBlogDataExtractor by lazy { get<MicroBlogDataExtractor>() }

    // Drops null and blank entries.
    private fun filterContent(extractList: List<String?>): List<String> {
        val resultList = mutableListOf<String>()
        for (name in extractList) {
            // For example, ["Ann", " ", null] yields ["Ann"].
            if (name.isNullOrBlank().not()) {
                resultList.add(name!!)
            }
        }
        return resultList
    }

    override fun setFamousRect(rect: Rect) {
        cachedFamousRect = rect
    }

    override fun getFamousRect(): Rect? {
        return cachedFamousRect
    }

    override fun isCacheDataValid(): Boolean {
        return cachedSharedData != null
    }

    override suspend fun requestFaCard(famousName: String): FaCardViewWrapper? {
        return withTimeoutOrNull(MAX_WAIT_TIME) {
            Logger.debug(TAG, "requestFaCard famousName: $famousName")
            val sharedData = cachedSharedData
            if (sharedData is FaCardViewWrapper) {
                Logger.info(TAG, "requestFaCard, cachedSharedData is FaCardViewWrapper")
                return@withTimeoutOrNull sharedData
            }
            // Without an application context no fetcher can be built, so the request yields null.
            val context = BaseAppUtil.getContext() ?: return@withTimeoutOrNull null
            // Resolved on each call, with the current context passed as its parameter.
            val faCardFetcher: FaCardFetcher by inject { parametersOf(context) }
            // Each await finishes one step before the next starts, so init runs before the params
            // are built and before getFaCard.
            workScope.async { faCardFetcher.init("normal") }.await()
            faCardFetcher.buildOpenNewsCardParams(famousName)
            workScope.async { faCardFetcher.getFaCard() }.await()
        }
    }

    override suspend fun requestMicroBlogResult(result: ImageSearchResult?) : List<MicroBlogBaseData> {
        cachedSharedData?.let {
            if (it is MicroBlogServerResult) {
                return dataExtractor.getDisplayedDataListWithOrder(it)
            }
        }
        // A missing or invalid search result gives an empty list rather than a fetch.
        if (result == null || result.isContentValid().not()) {
            return emptyList()
        }
        // Null name or topic lists become empty before filtering.
        val famousNameList = result.getFamousNames() ?: emptyList()
        val topicWordList = result.getTopicWords() ?: emptyList()
        val famousList = filterContent(famousNameList)
        val topicList = filterContent(topicWordList)
        // A null fetch reply also gives an empty list.
        val data = hotNewsFetcher.fetchHotNews(famousList, topicList) ?: return emptyList()
        return dataExtractor.getDisplayedDataListWithOrder(data)
    }

    override fun setSharedData(sharedData: SharedData?) {
        cachedSharedData = sharedData
    }
}
