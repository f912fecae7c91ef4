/*
 * Contract for wrapping OCR text into NLP input, with a shared default that cuts the wrapped text
 * down to at most 500 characters.
 */
package com.huawei.hitouch.sheetuikit

interface NlpInputTextFetcher {

    /**
     * 将原始文本包装一下，按照指定规则用标记符包裹OCR部分文本
     * 在当前fragment对应不同scene下实现
     * @param originText 原始文本
     * @return 将原文本按照标准包装成的nlp接口入参形式
     */
    fun wrapTextToNlpInput(originText: String): String

    /**
     * 截断过长的nlp输入文本
     * @param nlpInputText 最终nlp需要的输入文本，由用户输入文本经过富文本包装后得到
     * @return 截断后内容
     */
    fun cutOffLengthyNlpInput(nlpInputText: String): String {
        // A 700-character input keeps its first 500 characters; an input of exactly 500 comes back
        // with the same content.
        return if (nlpInputText.length >= NLP_INPUT_TEXT_LENGTH_LIMIT) {
            nlpInputText.subSequence(0, NLP_INPUT_TEXT_LENGTH_LIMIT).toString()
        } else {
            nlpInputText
        }
    }

    companion object {
        // 富文本包装后文本长度限制
        private const val NLP_INPUT_TEXT_LENGTH_LIMIT = 500
    }
}
