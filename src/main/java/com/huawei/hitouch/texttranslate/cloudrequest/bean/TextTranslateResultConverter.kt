/*
 * Maps two shapes of cloud translation response onto one TextTranslateResult. The older
 * CloudTranslateResult path fills origin and target, then builds dictionary sections through the
 * internal helpers. Each helper maps a nullable array element by element and drops entries whose
 * isValid() is false. The newer CloudNewTranslateResult path takes only the first translation
 * entry's text and languages. On any failed status check, a fresh empty TextTranslateResult is
 * returned rather than null.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.bean

import android.text.TextUtils
import com.huawei.base.log.Logger

internal class TextTranslateResultConverter {

    fun convertCloudResultToTextResult(result: CloudTranslateResult?): TextTranslateResult {
        // TextUtils.equals treats null and "0" as unequal, so a missing errorCode counts as a
        // failure.
        if (result == null || !TextUtils.equals(result.errorCode, CLOUD_SUCCESS_CODE)) {
            Logger.logError(TAG, "cloud result error: ${result?.errorCode}, ${result?.errorMsg}")
            return TextTranslateResult()
        }

        val textTranslateResult = TextTranslateResult()

        // innerResult may still be null, in which case origin and target hold nulls and every
        // section below becomes null.
        val innerResult = result.result
        textTranslateResult.origin = TextTranslateResult.LanguageContent(innerResult?.query, innerResult?.queryLanguage,
                innerResult?.queryTtsUrl)
        textTranslateResult.target = TextTranslateResult.LanguageContent(innerResult?.dst, innerResult?.dstLanguage,
                innerResult?.dstTtsUrl)

        // A missing dictQuery flag is treated as not a word.
        textTranslateResult.isWord = innerResult?.dictQuery ?: false

        textTranslateResult.basicExplains = convertBasicExplain(innerResult?.basic)
        textTranslateResult.exampleSentences = convertExampleSentences(innerResult?.exampleSentences)
        textTranslateResult.webExplains = convertWebExplain(innerResult?.webExplain)
        // Synonyms are read from basic.synonym, so they are null whenever basic is absent.
        textTranslateResult.synonyms = convertSynonym(innerResult?.basic?.synonym)
        textTranslateResult.phrases = convertPhrase(innerResult?.phrases)

        return textTranslateResult
    }

    internal fun convertBasicExplain(basicInfo: CloudTranslateResult.BasicInfo?): TextTranslateResult.BasicExplainContent? {
        basicInfo ?: return null

        // Null wfs entries become empty name/value pairs that must pass isValid. The list stays
        // null when wfs is null, unlike explainContents.
        val asjWfsContents = basicInfo.wfs?.map {
            TextTranslateResult.AdjWfsContent(it?.name ?: "", it?.value ?: "")
        }?.filter {
            it.isValid()
        }
        val explainContents = basicInfo.explains?.map {
            // Each raw explain string is split into a part of speech and its translation.
            val (pos, trans) = WordPosSplitUtil.splitExplainIntoPosAndValue(it)
            TextTranslateResult.BasicWordExplainContent(pos, trans)
        }?.filter {
            it.isValid()
        }.orEmpty()

        return TextTranslateResult.BasicExplainContent(basicInfo.phonetic, basicInfo.usPhonetic, basicInfo.usSpeakUrl,
                basicInfo.ukPhonetic, basicInfo.ukSpeakUrl, explainContents, asjWfsContents)
    }

    /**
     * A null array yields null rather than an empty list. Null elements become three empty strings
     * before isValid filters them.
     */
    internal fun convertExampleSentences(exampleSentences: Array<out CloudTranslateResult.ExampleSentence?>?): List<TextTranslateResult.ExampleSentenceContent>? {
        return exampleSentences?.map {
            TextTranslateResult.ExampleSentenceContent(it?.sentence ?: "", it?.sentenceEng ?: "",
                    it?.translation ?: "")
        }?.filter {
            it.isValid()
        }
    }

    internal fun convertWebExplain(webExplains: Array<out CloudTranslateResult.WebExplain?>?): List<TextTranslateResult.WebExplainContent>? {
        return webExplains?.map {
            // Null values become "" and are then removed, so a null value array leaves an empty
            // list.
            TextTranslateResult.WebExplainContent(it?.key ?: "", it?.value?.asIterable()?.map { value ->
                value ?: ""
            }?.filter { value ->
                value.isNotEmpty()
            } ?: emptyList())
        }?.filter {
            it.isValid()
        }
    }

    internal fun convertSynonym(synonym: Array<out CloudTranslateResult.SynonymInfo?>?): List<TextTranslateResult.SynonymContent>? {
        return synonym?.map {
            // As with web explanations, null or empty words are removed, and a missing words array
            // gives an empty list.
            TextTranslateResult.SynonymContent(it?.pos ?: "", it?.words?.asIterable()?.map { word ->
                word ?: ""
            }?.filter { word ->
                word.isNotEmpty()
            } ?: emptyList(), it?.translation ?: "")
        }?.filter {
            it.isValid()
        }
    }

    internal fun convertPhrase(phrases: Array<out CloudTranslateResult.PhrasesInfo?>?): List<TextTranslateResult.PhraseContent>? {
        return phrases?.map {
            TextTranslateResult.PhraseContent(it?.phrase ?: "", it?.translation ?: "")
        }?.filter {
            it.isValid()
        }
    }

    fun convertNewTranslationToTextResult(result: CloudNewTranslateResult?): TextTranslateResult {
        // Success requires the outer code to be exactly "0000000000". The inner check below then
        // fails for a null inner result, because null is not equal to "0".
        if (result == null || !TextUtils.equals(result.code, NEW_CLOUD_SUCCESS_CODE)) {
            Logger.logDebug(TAG, "cloud result error: ${result?.code}, ${result?.desc}" )
            return TextTranslateResult()
        }

        val textTranslateResult = TextTranslateResult()
        val translateResult = result.result
        if (!TextUtils.equals(translateResult?.errorCode, CLOUD_SUCCESS_CODE)) {
            Logger.logDebug(TAG, "translation cloud result error: ${translateResult?.errorCode}, ${translateResult?.errorMsg}")
            return TextTranslateResult()
        } else {
            // Only the first entry is used. getOrNull(0) gives nulls when the list is null or
            // empty; for example, result = [] yields LanguageContent(null, null, ""). The TTS URL
            // is always "".
            textTranslateResult.origin = TextTranslateResult.LanguageContent(translateResult?.result?.getOrNull(0)?.src, translateResult?.result?.getOrNull(0)?.srcLanguage, "")
            textTranslateResult.target = TextTranslateResult.LanguageContent(translateResult?.result?.getOrNull(0)?.dst, translateResult?.result?.getOrNull(0)?.dstLanguage, "")
            // Dictionary sections are left at the TextTranslateResult defaults on this path.
            textTranslateResult.isWord = false
            return textTranslateResult
        }
    }

    companion object {
        private const val TAG = "TextTranslateResultConverter"
        /**
         * Shared by the old errorCode check and the new inner errorCode check.
         */
        private const val CLOUD_SUCCESS_CODE = "0"
        private const val NEW_CLOUD_SUCCESS_CODE = "0000000000"
    }
}
