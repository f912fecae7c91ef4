package com.huawei.hivisionsupport.util

import android.content.Context
import android.content.res.Configuration
import com.huawei.base.log.Logger
import java.io.File
import java.util.Locale

object DeclarationLanguageUtil {
    private const val TAG = "DeclarationLanguageUtil"

    private const val LANGUAGE_BO = "bo"

    private const val LANGUAGE_UG = "ug"

    private const val LANGUAGE_ZH = "zh"

    private const val LANGUAGE_EN = "en"

    private const val REGION_HK = "HK"

    private const val REGION_TW = "TW"

    private const val REGION_CN = "CN"

    private const val SCRIPT_HANT = "Hant"

    private const val SCRIPT_HANS = "Hans"

    private const val DEC_SEP = "_"

    /**
     * Languages kept by language code alone, dropping region and script, so en-US becomes plain
     * en.
     */
    private val noMandarinSet = setOf(LANGUAGE_BO, LANGUAGE_UG, LANGUAGE_EN)

    private fun buildDefaultLocale(): Locale {
        return Locale.Builder().setLanguage(LANGUAGE_EN).build()
    }

    private fun getLanguageFolderPath(curLocale: Locale): String {
        val language = curLocale.language
        val region = curLocale.country
        // The region is appended only when it is non-blank: fr-FR gives fr_FR, and plain fr gives
        // fr.
        return language + if (region.isNullOrBlank()) "" else DEC_SEP + region
    }

    fun getPrivacyContentPath(declarationFolderName: String, declarationFileName: String,
        configuration: Configuration): String {
        // Only the first locale is used; when it is null, the path falls back to plain en.
        val locale = configuration.locales[0] ?: buildDefaultLocale()
        val folderPath = getLanguageFolderPath(locale).lowercase(Locale.ROOT)
        return declarationFolderName + File.separator + folderPath + File.separator + declarationFileName
    }

    fun setConfigurationForSixLanguages(configuration: Configuration) {
        val locale = configuration.locales[0] ?: Locale(LANGUAGE_EN)
        val curLanguage = locale.language
        val registeredCountry = locale.country
        val curScript = locale.script
        val localeBuilder = Locale.Builder()
        when (curLanguage) {
            LANGUAGE_ZH -> {
                // Traditional script keeps HK only when the region is HK, and any other region,
                // such as zh-Hant-MO, becomes zh-Hant-TW. Any non-Hant Chinese, including
                // script-less zh-TW, becomes zh-Hans-CN.
                if (curScript == SCRIPT_HANT) {
                    Logger.logInfo(TAG, "set to hant mandarin")
                    localeBuilder.setScript(SCRIPT_HANT).setRegion(
                        if (registeredCountry == REGION_HK) REGION_HK else REGION_TW
                    ).setLanguage(LANGUAGE_ZH)
                } else {
                    Logger.logInfo(TAG, "set to hans mandarin")
                    localeBuilder.setScript(SCRIPT_HANS).setRegion(REGION_CN).setLanguage(LANGUAGE_ZH)
                }
            }
            in noMandarinSet -> {
                Logger.logInfo(TAG, "set to $curLanguage")
                localeBuilder.setLanguage(curLanguage)
            }
            else -> {
                Logger.logInfo(TAG, "set to English")
                localeBuilder.setLanguage(LANGUAGE_EN)
            }
        }
        // Replaces the configuration's locale list with this single locale, so secondary locales
        // are dropped.
        configuration.setLocale(localeBuilder.build())
    }

    fun getNewContextAfterLanuageSetting(context: Context): Context {
        // Copies the configuration so the incoming context's resources stay unchanged. The
        // narrowing below matches setConfigurationForSixLanguages step for step.
        val configuration = Configuration(context.resources.configuration)
        val locale = configuration.locales[0] ?: Locale(LANGUAGE_EN)
        val curLanguage = locale.language
        val registeredCountry = locale.country
        val curScript = locale.script
        val localeBuilder = Locale.Builder()
        when (curLanguage) {
            LANGUAGE_ZH -> {
                if (curScript == SCRIPT_HANT) {
                    Logger.logInfo(TAG, "set to hant mandarin")
                    localeBuilder.setScript(SCRIPT_HANT).setRegion(
                        if (registeredCountry == REGION_HK) REGION_HK else REGION_TW
                    ).setLanguage(LANGUAGE_ZH)
                } else {
                    Logger.logInfo(TAG, "set to hans mandarin")
                    localeBuilder.setScript(SCRIPT_HANS).setRegion(REGION_CN).setLanguage(LANGUAGE_ZH)
                }
            }
            in noMandarinSet -> {
                Logger.logInfo(TAG, "set to $curLanguage")
                localeBuilder.setLanguage(curLanguage)
            }
            else -> {
                Logger.logInfo(TAG, "set to English")
                localeBuilder.setLanguage(LANGUAGE_EN)
            }
        }
        configuration.setLocale(localeBuilder.build())
        // The returned Context loads resources for the narrowed locale; the caller must use it in
        // place of the original.
        return context.createConfigurationContext(configuration)
    }
}
