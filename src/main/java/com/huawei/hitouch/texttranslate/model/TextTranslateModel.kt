/*
 * Supplies the string resource id shown when a translation has no content.
 */
package com.huawei.hitouch.texttranslate.model

interface TextTranslateModel {
    fun getNoContentTipId(): Int
}
