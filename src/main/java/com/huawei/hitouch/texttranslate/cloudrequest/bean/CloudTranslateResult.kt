/*
 * Holds a cloud translation response as nested immutable data classes: the top level carries a
 * message id, error code and message plus an optional result, which nests basic dictionary info,
 * web explanations, example sentences, phrases and links. Every field is nullable, so readers must
 * handle any missing part.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.bean

import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

data class CloudTranslateResult(val messageId: String?, val errorCode: String?, val errorMsg: String?, val result: TranslateResultInfo?) : CommonCloudResult() {
    /**
     * Array properties use reference equality in the generated equals and hashCode, so two results
     * whose arrays have equal contents still compare unequal.
     */
    data class TranslateResultInfo(val query: String?, val queryLanguage: String?, val dstLanguage: String?, val dictQuery: Boolean?, val basic: BasicInfo?, val dst: String?,
                                   val queryTtsUrl: String?, val dstTtsUrl: String?, val webExplain: Array<WebExplain>?, val exampleSentences: Array<ExampleSentence>?, val phrases: Array<PhrasesInfo>?, val dictLink: DictLink?)

    data class BasicInfo(val phonetic: String?, val usPhonetic: String?, val ukPhonetic: String?, val usSpeakUrl: String?, val ukSpeakUrl: String?, val explains: Array<String>?, val wfs: Array<WfsInfo>?, val synonym: Array<SynonymInfo>?)

    data class WfsInfo(val name: String?, val value: String?)

    data class SynonymInfo(val pos: String?, val words: Array<String>?, val translation: String?)

    data class WebExplain(val key: String?, val value: Array<String>?)

    data class ExampleSentence(val sentence: String?, val sentenceEng: String?, val translation: String?)

    data class PhrasesInfo(val phrase: String?, val translation: String?)

    data class DictLink(val dict: String?, val webDict: String?)
}
