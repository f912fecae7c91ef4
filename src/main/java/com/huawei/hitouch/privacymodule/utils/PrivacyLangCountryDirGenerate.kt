/*
 * Maps a language and country to the name of a localized resource folder, and picks a substitute
 * country for the device's default locale. getLanguageCountryDir starts from language_country with
 * the country in lower case. Each language-specific block may then override that, and a final
 * lookup for a few languages reuses another language's folder. getNewCountry reads only
 * Locale.getDefault() and returns an upper-case code for some regions and the locale's own country
 * otherwise.
 */
package com.huawei.hitouch.privacymodule.utils

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.util.Locale

class PrivacyLangCountryDirGenerate {
    fun getLanguageCountryDir(language: String, country: String): String {
        //语种-国家的拼接
        var languageCountryDir = language + "_" + country.lowercase(Locale.ENGLISH)
        //中文:繁体(香港除外)采用zh_tw,简体采用zh_cn
        if (LANGUAGE_ZH == language) {
            // The script test reads the device default locale, not the arguments, so a Hant locale
            // yields a traditional folder and any other locale yields zh_cn whatever country is
            // passed.
            languageCountryDir = if (Locale.getDefault().toLanguageTag().contains("Hant")) {
                // Under a Hant locale, country HK keeps zh_hk; every other country, for example TW
                // or MO, becomes zh_tw.
                if (LANGUAGE_HK != country.lowercase(Locale.ENGLISH)) {
                    "zh_tw"
                } else {
                    languageCountryDir
                }
            } else {
                "zh_cn"
            }
        }
        // 高棉语:采用km_kh
        if ("km" == language) {
            // Both branches give km_kh: a country other than kh is replaced, and kh already
            // produces km_kh by concatenation.
            languageCountryDir = if ("kh" != country.lowercase(Locale.ENGLISH)) {
                "km_kh"
            } else {
                languageCountryDir
            }
        }
        //葡萄牙:采用pt_pt
        if (LANGUAGE_PT == language) {
            // Countries pt and br keep pt_pt or pt_br; any other, such as AO, becomes pt_pt.
            languageCountryDir = if (LANGUAGE_PT != country.lowercase(Locale.ENGLISH)
                && !REGION_BR.equals(country, ignoreCase = true)
            ) {
                "pt_pt"
            } else {
                languageCountryDir
            }
        }
        //西语：使用es_es
        if (LANGUAGE_ES == language) {
            // Spanish keeps es_es or es_us; any other country, for example MX, falls back to
            // es_es.
            languageCountryDir = if (LANGUAGE_ES != country.lowercase(Locale.ENGLISH)
                && LANGUAGE_US != country.lowercase(Locale.ENGLISH)
            ) {
                "es_es"
            } else {
                languageCountryDir
            }
        }
        //缅甸语:Zawgyi脚本(Qaag)采用my_zg，这里特殊处理区分
        if (LANGUAGE_MY == language) {
            // The Zawgyi check comes first, so a Qaag default script gives my_zg even for country
            // MM. Otherwise country zg gives my_zg and anything else gives the bare my.
            languageCountryDir = if (BaseAppUtil.isZawgyiSupported() && "Qaag" == Locale.getDefault().script) {
                "my_zg"
            } else if ("zg" != country.lowercase(Locale.ENGLISH)) {
                LANGUAGE_MY
            } else {
                languageCountryDir
            }
        }
        // The asset replacement wins over every rule above, so ca, eu and gl always resolve to
        // es_es and jv to in.
        return replaceAssetFolder(language) ?: languageCountryDir
    }

    /**
     * 复用其他语种的asset资源
     */
    private fun replaceAssetFolder(language: String): String? {
        return if (LANGUAGE_CA == language || LANGUAGE_EU == language || LANGUAGE_GL == language) {
            return "es_es"
        } else if (LANGUAGE_JV == language) {
            return "in"
        } else {
            null
        }
    }

    /** 获取国家码，尝试覆盖不适配国家 */
    fun getNewCountry(): String {
        // Spanish maps GQ and PH to ES and every other country to US. Portuguese outside BR maps
        // to PT, and Chinese maps SG to CN and MO to HK. All else keeps the default country
        // unchanged. For example es_MX gives US, which getLanguageCountryDir would turn into
        // es_us.
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        val newCountry: String
        if (LANGUAGE_ES == language) {
            newCountry = if (!"GQ".equals(country, ignoreCase = true)
                && !"PH".equals(country, ignoreCase = true)
            ) {
                REGION_US
            } else {
                REGION_ES
            }
        } else if (LANGUAGE_PT == language && !REGION_BR.equals(country, ignoreCase = true)) {
            newCountry = REGION_PT
        } else if (LANGUAGE_ZH == language) {
            newCountry = if ("SG".equals(country, ignoreCase = true)) {
                REGION_CN
            } else if ("MO".equals(country, ignoreCase = true)) {
                REGION_HK
            } else {
                Logger.logInfo(TAG, "use default country")
                country
            }
        } else {
            Logger.logInfo(TAG, "use default country")
            newCountry = country
        }
        return newCountry
    }

    companion object {
        private const val TAG = "PrivacyLangCountryDirGenerate"
        private const val LANGUAGE_ZH = "zh"
        private const val LANGUAGE_CN = "cn"
        private const val LANGUAGE_HK = "hk"
        private const val LANGUAGE_US = "us"
        private const val LANGUAGE_ES = "es"
        private const val LANGUAGE_PT = "pt"
        private const val LANGUAGE_MY = "my"
        private const val LANGUAGE_EN = "en"
        private const val LANGUAGE_DE = "de"
        private const val LANGUAGE_TR = "tr"
        private const val LANGUAGE_ID = "id"
        private const val LANGUAGE_RU = "ru"
        private const val LANGUAGE_BR = "br"
        private const val LANGUAGE_TH = "th"
        private const val LANGUAGE_UZ = "uz"
        private const val LANGUAGE_EU = "eu"
        private const val LANGUAGE_CA = "ca"
        private const val LANGUAGE_GL = "gl"
        private const val LANGUAGE_JV = "jv"
        private const val REGION_CN = "CN"
        private const val REGION_HK = "HK"
        private const val REGION_PT = "PT"
        private const val REGION_BR = "BR"
        private const val REGION_ES = "ES"
        private const val REGION_US = "US"
    }
}
