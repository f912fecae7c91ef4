/*
 * Loads three lists of pattern rules saved as JSON arrays in the default shared preferences, under
 * the express, hot-words and rule keys declared below. Each getter reads its key with an
 * empty-string default and parses it with Gson against the raw List type. It falls back to an
 * empty list when Gson returns null.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import com.google.gson.Gson
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.lang.reflect.Type

object TklUtil {

    const val PREFERENCE_KEY_EXPRESS_PATTERN_RULE = "express_pattern_rule"

    const val PREFERENCE_KEY_HOT_WORDS_PATTERN_RULE = "hot_words_pattern_rule"

    const val PREFERENCE_KEY_TKL_PATTERN_RULE = "taobao_pattern_rule"

    @JvmStatic
    fun getLocalExpressRule(): List<String> {
        val prefString = DefaultSharedPreferencesManager.getInstance(BaseAppUtil.getAppContext())
                .getPrefString(PREFERENCE_KEY_EXPRESS_PATTERN_RULE, "")
        // Gson returns null for an empty preference string, and the elvis operator turns that into
        // an empty list.
        return Gson().fromJson<List<String>>(prefString, List::class.java as Type) ?: emptyList()
    }

    @JvmStatic
    fun getLocalHotWordsRule(): List<String> {
        val prefString = DefaultSharedPreferencesManager.getInstance(BaseAppUtil.getAppContext())
                .getPrefString(PREFERENCE_KEY_HOT_WORDS_PATTERN_RULE, "")
        return Gson().fromJson<List<String>>(prefString, List::class.java as Type) ?: emptyList()
    }

    @JvmStatic
    fun getLocalTklRule(): List<String> {
        val prefString = DefaultSharedPreferencesManager.getInstance(BaseAppUtil.getAppContext())
                .getPrefString(PREFERENCE_KEY_TKL_PATTERN_RULE, "")
        return Gson().fromJson<List<String>>(prefString, List::class.java as Type) ?: emptyList()
    }
}
