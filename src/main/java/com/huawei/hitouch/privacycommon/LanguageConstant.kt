/*
 * Holds string constants for language codes, combined language and country codes, country codes
 * and script tags. The combined codes are lowercase with an underscore.
 */
package com.huawei.hitouch.privacycommon

class LanguageConstant {
    companion object  {
        /** 语种常量 **/
        const val LANGUAGE_CA = "ca"
        const val LANGUAGE_JV = "jv"
        const val LANGUAGE_GL = "gl"
        const val LANGUAGE_EU = "eu"

        const val LANGUAGE_ZH = "zh"
        /**
         * Values like "zh_cn" match only input that has been lowercased and joined with "_".
         */
        const val LANGUAGE_COUNTRY_ZH_CN = "zh_cn"
        const val LANGUAGE_COUNTRY_ZH_HK = "zh_hk"
        const val LANGUAGE_COUNTRY_ZH_TW = "zh_tw"
        const val LANGUAGE_COUNTRY_IN_US = "in_us"
        const val LANGUAGE_COUNTRY_ES_ES = "es_es"
        const val COUNTRY_MO = "mo"
        const val COUNTRY_HK = "hk"
        /**
         * Script tags keep mixed case, unlike every other value here.
         */
        const val SCRIPT_HANS = "Hans"
        const val SCRIPT_HANT = "Hant"
    }
}
