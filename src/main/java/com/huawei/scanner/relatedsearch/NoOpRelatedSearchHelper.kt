/*
 * Always answers that related search is unsupported.
 */
package com.huawei.scanner.relatedsearch

import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.RelatedSearchHelper

class NoOpRelatedSearchHelper : RelatedSearchHelper {

    override fun isSupportRelatedSearch(): Boolean = false
}
