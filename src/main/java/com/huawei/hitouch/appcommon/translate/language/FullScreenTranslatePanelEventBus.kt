/*
 * Interface supplying origin and target language strings, a nullable panel height, and three show
 * or hide callbacks.
 */
package com.huawei.hitouch.appcommon.translate.language

interface FullScreenTranslatePanelEventBus {
    fun getOriginLanguage(): String

    fun getTargetLanguage(): String

    fun getPanelHeight(): Int?

    fun onTranslationHide()

    fun onTranslationShow()

    fun onLoadingShow()
}
