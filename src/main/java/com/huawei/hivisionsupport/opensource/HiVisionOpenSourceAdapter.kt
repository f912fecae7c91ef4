/*
 * Supplies the open-source notice URL to the support library by looking up a named entry through
 * PrivacyStringUtil.
 */
package com.huawei.hivisionsupport.opensource

import com.huawei.scanner.common2.PrivacyStringUtil
import com.huawei.support.opensource.OpenSourceContentSource

class HiVisionOpenSourceAdapter : OpenSourceContentSource {
    /**
     * Computed on every read, so each access repeats the lookup.
     */
    override val contentUrl: String
        get() = PrivacyStringUtil.getPrivacyUrlForName(OPEN_SOURCE_URL)

    companion object {
        // This is the key handed to the lookup, not the URL itself.
        private const val OPEN_SOURCE_URL = "open_source_url"
    }
}
