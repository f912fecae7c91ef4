/*
 * Turns a cloud JSON object into a list of at most one book card. The JSON is parsed into
 * BookCardCloudData, then copied into a BookNativeCardData, which is kept only if it passes
 * isValid.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.book

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToBookCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 端云结果转换工具类
 *
 */
class BookCardDataConverter : NativeCardDataConverter, KoinComponent {
    companion object {
        private const val TAG = "BookCardDataConverter"
    }

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // Gson is resolved through Koin on every call, so a Gson binding must be registered before
        // conversion runs.
        val gson: Gson by inject()
        // If parsing yields null, an empty card is used instead; its blank bookName fails isValid,
        // so the result is an empty list rather than an error.
        return (gson.convertJsonToBookCardData(cloudData)?.let {
            convertToNativeData(it)
        } ?: BookNativeCardData())
            .run {
                if (isValid()) listOf<BaseNativeCardData>(this) else emptyList()
            }
    }

    internal fun convertToNativeData(cloudData: BookCardCloudData): BookNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        return BookNativeCardData().also {
            // orEmpty maps each missing cloud field to an empty string, matching the card's
            // non-null defaults.
            it.id = cloudData.id.orEmpty()
            it.author = cloudData.author.orEmpty()
            it.bookName = cloudData.bookName.orEmpty()
            it.img = cloudData.img.orEmpty()
            it.press = cloudData.press.orEmpty()
            it.link = cloudData.link.orEmpty()
            it.brief = cloudData.brief.orEmpty()
            it.source = cloudData.source.orEmpty()
        }.also {
            Logger.logDebug(TAG, "convertCloudData nativeData: ${it.isValid()}")
        }
    }
}
