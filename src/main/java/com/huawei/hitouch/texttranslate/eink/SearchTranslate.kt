/*
 * A contract for resetting and refreshing the search translation layout.
 */
package com.huawei.hitouch.texttranslate.eink

interface SearchTranslate {
    fun showDefault()
    fun refreshSearchView()
}
