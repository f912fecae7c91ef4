/*
 * Maps a language code to its display string resource and falls back to the Chinese name for
 * unknown codes.
 */
package com.huawei.hitouch.appcommon.translate

import android.text.TextUtils
import com.huawei.hitouch.appcommon.R

object LanguageSourceIdConverter {
    /**
     * Folds over all entries and keeps the last key match, so "de" yields R.string.language_German
     * and "xx" keeps the starting R.string.language_Chinese; the map is rebuilt on each call.
     */
    fun getLanguageSourceId(language: String) = getLanguageSourceIdMap().entries.fold(R.string.language_Chinese) { defaultId, item ->
        if (TextUtils.equals(item.key, language)) item.value else defaultId
    }

    private fun getLanguageSourceIdMap() = mapOf(
            "auto" to R.string.txt_auto_check,
            "zh" to R.string.language_Chinese,
            "en" to R.string.language_English,
            "ja" to R.string.language_Japanese,
            "ko" to R.string.language_Korean,
            "es" to R.string.language_Spanish,
            "fr" to R.string.language_French,
            "ru" to R.string.language_Russian,
            "it" to R.string.language_Italian,
            "de" to R.string.language_German,
            "pt" to R.string.language_Portuguese
    )
}
