/*
 * Tells whether related search is supported; RelatedSearchDataFetcher checks this before any other
 * step.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch

interface RelatedSearchHelper {

    fun isSupportRelatedSearch(): Boolean

}
