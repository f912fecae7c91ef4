/*
 * Builds the JSON request string for NLP. The text first goes through cutOffLengthyNlpInput and is
 * then wrapped as a single dialogue entry with a timestamp. The outer object records index 0 and
 * the position of the last character of the shortened text.
 */
package com.huawei.scanner.result2

import com.huawei.hitouch.sheetuikit.NlpInputTextFetcher
import org.json.JSONArray
import org.json.JSONObject

/**
 * Default implementation of NLP input text fetcher
 * Prepares text for NLP processing by formatting and cutting length
 */
class DefaultNlpInputTextFetcher : NlpInputTextFetcher {
    override fun wrapTextToNlpInput(originText: String): String {
        val shortText = cutOffLengthyNlpInput(originText)
        val dialogue = JSONObject().apply {
            put(TEXT_KEY, shortText)
            // origin holds the current wall-clock time in milliseconds.
            put(ORIGIN_KEY, System.currentTimeMillis())
        }
        val dialogueList = JSONArray().apply {
            put(dialogue)
        }

        val wrapRequest = JSONObject().apply {
            put(INDEX_KEY, 0)
            // This is the index of the last character of the shortened text. For example, 5
            // characters give 4, and empty text gives -1.
            put(WORD_INDEX_KEY, shortText.length - 1)
            put(DIALOGUE_KEY, dialogueList)
        }
        return wrapRequest.toString()
    }

    companion object {
        private const val INDEX_KEY = "index"
        private const val WORD_INDEX_KEY = "wordIndex"
        private const val DIALOGUE_KEY = "dialogue"
        private const val TEXT_KEY = "txt"
        private const val ORIGIN_KEY = "origin"
    }
}
