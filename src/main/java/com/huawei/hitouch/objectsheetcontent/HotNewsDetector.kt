/*
 * Produces the ordered microblog entries for an image search result. It uses data handed in
 * through setSharedData when that data is a MicroBlogServerResult, and otherwise fetches hot news
 * by the result's famous names and topic words. Both paths end in getDisplayedDataListWithOrder,
 * and every miss yields an empty list, never null. The cached value is never cleared here, so once
 * set it keeps taking priority until setSharedData replaces it.
 */
package com.huawei.hitouch.objectsheetcontent

import com.huawei.common.hotnews.HotNewsFetcher
import com.huawei.hitouch.objectsheetcontent.microblog.MicroBlogDataExtractor
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData
import com.huawei.hitouch.sheetuikit.mask.common.ImageSearchResult
import com.huawei.scanner.basicmodule.bean.SharedData
import hotsearch.model.MicroBlogServerResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Provides the hot news of an image search result, preferring cached shared data.
 */
class HotNewsDetector : ObjectModel, KoinComponent {

    private val hotNewsFetcher: HotNewsFetcher by inject()

    private val dataExtractor: MicroBlogDataExtractor by inject()

    /**
     * Holds the last value given to setSharedData, and it may be null. Only a
     * MicroBlogServerResult in this field is ever used.
     */
    private var cachedSharedData: SharedData? = null

    override suspend fun requestMicroBlogResult(objectInfo: ImageSearchResult?): List<MicroBlogBaseData> {
        // Cached data takes priority even when objectInfo is given. Only a MicroBlogServerResult
        // counts; any other SharedData falls through to a fresh fetch.
        cachedSharedData?.takeIf {
            it is MicroBlogServerResult
        }?.let {
            return dataExtractor.getDisplayedDataListWithOrder(it as MicroBlogServerResult)
        }

        if (objectInfo == null) {
            return emptyList()
        }
        // Blank or null names and words are dropped before the fetch, and a null fetch result also
        // gives an empty list.
        return if (objectInfo.isContentValid()) {
            val origFamousNames = objectInfo.getFamousNames() ?: emptyList()
            val origTopicWords = objectInfo.getTopicWords() ?: emptyList()
            val famousNames = origFamousNames.filterContent()
            val topicWords = origTopicWords.filterContent()
            hotNewsFetcher.fetchHotNews(famousNames, topicWords)?.let {
                dataExtractor.getDisplayedDataListWithOrder(it)
            } ?: emptyList()
        } else {
            emptyList()
        }
    }

    override fun setSharedData(sharedData: SharedData?) {
        cachedSharedData = sharedData
    }

    /**
     * Uses the same type test as requestMicroBlogResult, so true here means the next request will
     * skip the fetch.
     */
    override fun isCacheDataValid(): Boolean = cachedSharedData is MicroBlogServerResult

    private fun List<String>.filterContent(): List<String> {
        return this.filter { !it.isNullOrBlank() }
    }
}
