/*
 * Holds one text-translation result: the source and target text with their languages, plus
 * optional dictionary sections such as basic explanations, web explanations, synonyms, example
 * sentences and phrases. Each section is a nested data class with its own isValid check. The outer
 * class combines these checks into three results: isValid for the core translation,
 * isExtraInfoValid for the dictionary data and isPhoneticValid for phonetics. The flags and
 * dictionariesState are plain mutable fields that callers set and read.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.bean

import android.text.TextUtils

class TextTranslateResult {
    var isClickDictionaries = false
    var isWord = false
    var isDictionaries = false
    /**
     * Starts at 1, the same value as hasDictionariesState; the other two state values below are 0
     * and -1.
     */
    var dictionariesState = 1
    var origin: LanguageContent? = null
    var target: LanguageContent? = null
    var basicExplains: BasicExplainContent? = null
    /**
     * These are instance vals, not companion constants, so they can only be read through an
     * instance.
     */
    val hasDictionariesState = 1
    val noDictionariesState = 0
    val netErrorDictionariesState = -1
    var webExplains: List<WebExplainContent>? = null
    var synonyms: List<SynonymContent>? = null
    var exampleSentences: List<ExampleSentenceContent>? = null
    var phrases: List<PhraseContent>? = null

    /**
     * True only when origin and target both exist and each has non-empty text and language;
     * speakUrl is never checked.
     */
    val isValid: Boolean
        get() = if (origin == null || target == null) {
            false
        } else origin!!.isValid() && target!!.isValid()

    data class LanguageContent(
        val text: String?,
        val language: String?,
        val speakUrl: String?
    ) {
        fun isValid() = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(language)
    }

    data class BasicExplainContent(
        val dictPhonetic: String?,
        val usPhonetic: String?,
        val usSpeakUrl: String?,
        val ukPhonetic: String?,
        val ukSpeakUrl: String?,
        val basicExplains: List<BasicWordExplainContent>,
        val adjWfsInfos: List<AdjWfsContent>?
    ) {
        /**
         * True if at least one of the three phonetic strings is non-empty; the speak URLs play no
         * part.
         */
        fun isBasicPhoneticValid(): Boolean {
            return dictPhonetic.isNullOrEmpty().not()
                    || usPhonetic.isNullOrEmpty().not()
                    || ukPhonetic.isNullOrEmpty().not()
        }

        /**
         * An empty list counts as invalid, and one entry with an empty wordExplain invalidates the
         * whole section; adjWfsInfos is not checked.
         */
        fun isValid(): Boolean {
            if (basicExplains.isEmpty()) {
                return false
            }
            return basicExplains.all {
                it.isValid()
            }
        }
    }

    data class BasicWordExplainContent(val partOfSpeech: String, val wordExplain: String) {
        /**
         * partOfSpeech may be empty and the entry still passes.
         */
        fun isValid() = wordExplain.isNotEmpty()
    }

    data class WebExplainContent(val key: String, val values: List<String>) {
        /**
         * Only the first value is checked, so values ["a", ""] still passes.
         */
        fun isValid() = !TextUtils.isEmpty(key) && values.isNotEmpty() && !TextUtils.isEmpty(values[0])
    }

    data class SynonymContent(
        val partOfSpeech: String,
        val words: List<String>,
        val translation: String
    ) {
        fun isValid() =
            !TextUtils.isEmpty(partOfSpeech) && words.isNotEmpty() && !TextUtils.isEmpty(words[0]) && !TextUtils.isEmpty(
                translation
            )
    }

    data class AdjWfsContent(
        val name: String,
        val value: String
    ) {
        fun isValid() = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)
    }

    private val isExampleSentencesValid: Boolean
        get() {
            // The second test alone also catches null, because the safe call yields null and null
            // != false is true. The result is that a null or empty list is invalid, and any single
            // invalid entry fails the section. The next three getters follow the same pattern.
            if (exampleSentences == null || exampleSentences?.isNullOrEmpty() != false) {
                return false
            }
            for (sentence in exampleSentences!!) {
                if (!sentence.isValid()) {
                    return false
                }
            }
            return true
        }

    private val isWebExplainsValid: Boolean
        get() {
            if (webExplains == null || webExplains?.isNullOrEmpty() != false) {
                return false
            }
            for (content in webExplains!!) {
                if (!content.isValid()) {
                    return false
                }
            }
            return true
        }

    private val isSynonymsValid: Boolean
        get() {
            if (synonyms == null || synonyms?.isNullOrEmpty() != false) {
                return false
            }
            for (content in synonyms!!) {
                if (!content.isValid()) {
                    return false
                }
            }
            return true
        }

    private val isPhrasesValid: Boolean
        get() {
            if (phrases == null || phrases?.isNullOrEmpty() != false) {
                return false
            }
            for (phrase in phrases!!) {
                if (!phrase.isValid()) {
                    return false
                }
            }
            return true
        }

    /**
     * The elvis binds tighter than ||, so a null basicExplains becomes false. One valid section is
     * enough: for example, with only phrases valid the result is true.
     */
    val isExtraInfoValid: Boolean
        get() = basicExplains?.isValid() ?: false ||
                isExampleSentencesValid ||
                isWebExplainsValid ||
                isSynonymsValid ||
                isPhrasesValid

    /**
     * False when basicExplains is null.
     */
    val isPhoneticValid: Boolean
        get() = basicExplains?.isBasicPhoneticValid() ?: false

    data class ExampleSentenceContent(
        val sentence: String,
        val sentenceFormat: String,
        val sentenceTrans: String
    ) {
        /**
         * All three strings must be non-empty.
         */
        fun isValid() =
            !TextUtils.isEmpty(sentence) && !TextUtils.isEmpty(sentenceFormat) && !TextUtils.isEmpty(sentenceTrans)
    }

    data class PhraseContent(
        val phrase: String,
        val translation: String
    ) {
        fun isValid() = !TextUtils.isEmpty(phrase) && !TextUtils.isEmpty(translation)
    }
}
