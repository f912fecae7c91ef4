/*
 * A thin wrapper that lets callers clear the text translation cache through an injectable
 * instance.
 */
package com.huawei.scanner.translate

import com.huawei.hitouch.texttranslate.TextTranslateUtil

class TranslateCacheClearer {

    fun clearCache() {
        TextTranslateUtil.clearCache()
    }
}
