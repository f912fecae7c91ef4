package com.huawei.common.hotnews

import hotsearch.model.MicroBlogServerResult

/**
 * Fetches the hot news (microblog topics and posts) about the given famous names and topic words.
 */
interface HotNewsFetcher {
    /**
     * @return the server result, or null when the request fails
     */
    suspend fun fetchHotNews(famousNames: List<String>, topicWords: List<String>): MicroBlogServerResult?
}
