/*
 * Fills a word-detail panel from one TextTranslateResult with phonetics, basic explanations,
 * example sentences, web explanations, similar words and related phrases. bindView first calls
 * init to make every section visible again, then runs each setter in turn. Each setter clears its
 * container, hides its title and container when its list is empty, and inflates one row per entry.
 * It uses the e-ink layout variant whenever ProductUtils.isEinkScreen() is true. Setters only ever
 * hide views, so init must run before them on each bind, and every section zeroes the bottom
 * margin of its last row.
 */
package com.huawei.hitouch.texttranslate

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import java.util.Locale

/**
 * 渲染 [extraInfoView]
 */
class TextTranslateExtraInfoViewHolder(private val extraInfoView: View,
                                       private val inflater: LayoutInflater) {

    companion object {
        private const val TAG = "TextTranslateExtraInfoViewHolder"
    }

    /**
     * All view fields below are looked up once, on first access, from extraInfoView and then
     * cached; extraInfoView must contain every one of these ids, or the lookup yields null and the
     * first property access throws.
     */
    private val basicExplainTitle by lazy {
        extraInfoView.findViewById<TextView>(R.id.basic_explain_title)
    }
    private val basicExplainError by lazy {
        extraInfoView.findViewById<TextView>(R.id.basic_error_msg)
    }
    private val ukPhonetic by lazy {
        extraInfoView.findViewById<TextView>(R.id.uk_phonetic)
    }
    private val usPhonetic by lazy {
        extraInfoView.findViewById<TextView>(R.id.us_phonetic)
    }
    private val ukPhoneticContent by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.uk_phonetic_content)
    }
    private val usPhoneticContent by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.us_phonetic_content)
    }
    private val dictPhoneticContent by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.dict_phonetic_content)
    }
    private val dictPhonetic by lazy {
        extraInfoView.findViewById<TextView>(R.id.dict_phonetic)
    }
    private val basicExplainContainer by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.basic_explain_container)
    }
    private val sentenceExampleTitle by lazy {
        extraInfoView.findViewById<TextView>(R.id.sentence_example_title)
    }
    private val sentenceExampleContainer by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.sentence_example_container)
    }
    private val webExplainTitle by lazy {
        extraInfoView.findViewById<TextView>(R.id.web_explain_title)
    }
    private val webExplainContainer by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.web_explain_container)
    }
    private val similarWordsTitle by lazy {
        extraInfoView.findViewById<TextView>(R.id.similar_words_title)
    }
    private val similarWordsContainer by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.similar_words_container)
    }
    private val phrasesTitle by lazy {
        extraInfoView.findViewById<TextView>(R.id.related_phrases_title)
    }
    private val phrasesContainer by lazy {
        extraInfoView.findViewById<LinearLayout>(R.id.related_phrases_container)
    }

    /**
     * 组装多个形复义词项
     * @param adjWfsContentList 多个形复义词项
     */
    private fun combineAdjWfsInfo(adjWfsContentList: List<TextTranslateResult.AdjWfsContent>?): View? {
        // Joins all entries into one line of "[name] value" pairs separated by two spaces, e.g.
        // entries (past, went) and (pp, gone) give "[past] went  [pp] gone". Returns null for a
        // null or empty list so the caller adds no row.
        var result = ""
        val size = adjWfsContentList?.size ?: 0
        if (size == 0) return null
        var index = 0
        adjWfsContentList?.forEach {
            // Locale.ROOT keeps the formatting independent of the device locale.
            result += String.format(Locale.ROOT, "[%s] %s", it.name, it.value)
            if (index < size - 1) {
                result += "  "
            }
            index++
        }
        // Inflated with a null parent, so the item's root layout params are dropped and addView
        // later supplies the container's defaults.
        val container = if (ProductUtils.isEinkScreen()) {
            inflater.inflate(R.layout.eink_item_basic_explain, null)
        } else {
            inflater.inflate(R.layout.item_basic_explain, null)
        }
        val itemTitle = container.findViewById<TextView>(R.id.explain_item_title)
        val itemExplain = container.findViewById<TextView>(R.id.explain_item_detail)
        // The merged line has no single part of speech, so the title cell is hidden and only the
        // detail text shows.
        itemTitle.visibility = View.GONE
        itemExplain.text = result
        return container
    }

    /**
     * 组装单个基础释义项
     */
    private fun combineBasicExplainItem(basicWordExplainContent: TextTranslateResult.BasicWordExplainContent): View {
        // Builds one row per explanation; the part-of-speech title is hidden when it is null or
        // empty, since TextUtils.isEmpty treats both alike.
        val container = if (ProductUtils.isEinkScreen()) {
            inflater.inflate(R.layout.eink_item_basic_explain, null)
        } else {
            inflater.inflate(R.layout.item_basic_explain, null)
        }
        val itemTitle = container.findViewById<TextView>(R.id.explain_item_title)
        val itemExplain = container.findViewById<TextView>(R.id.explain_item_detail)
        if (TextUtils.isEmpty(basicWordExplainContent.partOfSpeech)) {
            itemTitle.visibility = View.GONE
        } else {
            itemTitle.text = basicWordExplainContent.partOfSpeech
        }
        itemExplain.text = basicWordExplainContent.wordExplain
        return container
    }

    /**
     * 初始化布局
     */
    private fun init() {
        // Restores visibility that an earlier bind may have turned off, because the setters only
        // set GONE and never back to VISIBLE. Without this, a section hidden for one result would
        // stay hidden for the next. basicExplainContainer is not reset here and is never hidden.
        basicExplainTitle.visibility = View.VISIBLE
        basicExplainError.visibility = View.VISIBLE
        dictPhoneticContent.visibility = View.VISIBLE
        ukPhoneticContent.visibility = View.VISIBLE
        usPhoneticContent.visibility = View.VISIBLE
        sentenceExampleTitle.visibility = View.VISIBLE
        sentenceExampleContainer.visibility = View.VISIBLE
        webExplainTitle.visibility = View.VISIBLE
        webExplainContainer.visibility = View.VISIBLE
        similarWordsTitle.visibility = View.VISIBLE
        similarWordsContainer.visibility = View.VISIBLE
        phrasesTitle.visibility = View.VISIBLE
        phrasesContainer.visibility = View.VISIBLE
    }

    /**
     * 设置基础释义, 含:
     * 1.音标
     * 2.基础释义, 词性 & 释义
     * 3.形复义词信息
     */
    private fun setBasicExplain(textTranslateResult: TextTranslateResult) {
        // Order matters: phonetics are set before the rows are rebuilt, and the word-form row is
        // added after the explanation rows so that it is last whenever present.
        Logger.logInfo(TAG, "setBasicExplain")

        // 2.基础释义
        if (!(textTranslateResult.basicExplains?.isValid() == true)) {
            // 基础释义错误
            basicExplainTitle.visibility = View.GONE
        }

        //1.音标
        setBasicPhonetic(textTranslateResult)

        // 2.基础释义, 词性 & 释义
        basicExplainContainer.removeAllViews()
        // A null basicExplains or inner list adds no rows, leaving the container empty after
        // removeAllViews.
        textTranslateResult.basicExplains?.basicExplains?.forEach {
            val basicExplainItem = combineBasicExplainItem(it)
            basicExplainContainer.addView(basicExplainItem)
        }

        //3.形复义词信息
        val adjWfsInfoItem = combineAdjWfsInfo(textTranslateResult.basicExplains?.adjWfsInfos)
        // Appended after the explanation rows, so the margin fix below applies to it when it
        // exists.
        if (null != adjWfsInfoItem) {
            basicExplainContainer.addView(adjWfsInfoItem)
        }

        // Zeroes the bottom margin of the last row's detail text, whichever of the two builders
        // made it, since both use the same layout ids. The change applies only when that text
        // view's params are LinearLayout.LayoutParams.
        if (basicExplainContainer.childCount > 0) {
            val lastBasicExplainItem = basicExplainContainer.getChildAt(basicExplainContainer.childCount - 1)
            val detailTextView = lastBasicExplainItem.findViewById<TextView>(R.id.explain_item_detail)
            var layoutParams = detailTextView.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.bottomMargin = 0
                detailTextView.layoutParams = layoutParams
            }
        }

        // hide error if phonetic or extra info is valid, or dictionaries are available
        if (textTranslateResult.isPhoneticValid || textTranslateResult.isExtraInfoValid ||
                textTranslateResult.dictionariesState == textTranslateResult.hasDictionariesState) {
            // The error line is hidden when phonetics or extra info are valid, or when
            // dictionariesState equals hasDictionariesState; otherwise it stays visible as init
            // left it.
            basicExplainError.visibility = View.GONE
        } else {
            // A dictionariesState of 0 shows the no-dictionaries message; any other value shows
            // the network-retry message.
            if (textTranslateResult.dictionariesState == 0) {
                // 无离线词典
                basicExplainError.text =
                        BaseAppUtil.getAppContext().resources.getString(R.string.action_no_dictionaries)
            } else {
                // 无网络
                basicExplainError.text =
                        BaseAppUtil.getAppContext().resources.getString(R.string.network_error_retry)
            }
        }
    }

    /**
     * 设置基础释义,含 音标
     */
    private fun setBasicPhonetic(textTranslateResult: TextTranslateResult) {
        // The dictionary phonetic row is shown only when both UK and US phonetics are empty and
        // dictPhonetic is not. E.g. UK "ju:", US empty, dict "x": the UK branch hides the dict
        // row, and the later dict branch cannot re-show it, because it only sets text or hides.
        Logger.logInfo(TAG, "setBasicPhonetic")
        //UK英式发音
        if (!TextUtils.isEmpty(textTranslateResult.basicExplains?.ukPhonetic)) {
            ukPhonetic.text = textTranslateResult.basicExplains?.ukPhonetic
            // A UK phonetic suppresses the dictionary phonetic row.
            dictPhoneticContent.visibility = View.GONE
        } else {
            ukPhoneticContent.visibility = View.GONE
        }
        //US美式发音
        if (!TextUtils.isEmpty(textTranslateResult.basicExplains?.usPhonetic)) {
            usPhonetic.text = textTranslateResult.basicExplains?.usPhonetic
            // A US phonetic likewise suppresses the dictionary phonetic row.
            dictPhoneticContent.visibility = View.GONE
        } else {
            usPhoneticContent.visibility = View.GONE
        }
        //词典音标
        if (!TextUtils.isEmpty(textTranslateResult.basicExplains?.dictPhonetic)) {
            dictPhonetic.text = textTranslateResult.basicExplains?.dictPhonetic
        } else {
            dictPhoneticContent.visibility = View.GONE
        }
    }

    /**
     * 单词相关短语
     */
    private fun setPhrases(textTranslateResult: TextTranslateResult) {
        // With a null or empty phrase list, the title and container are hidden and the loop below
        // does nothing.
        Logger.logInfo(TAG, "setPhrases")
        phrasesContainer.removeAllViews()
        // The size is taken once so that the last-item check below can compare against it.
        val size = textTranslateResult.phrases?.size ?: 0
        if (size == 0) {
            phrasesTitle.visibility = View.GONE
            phrasesContainer.visibility = View.GONE
        }
        var index = 0
        textTranslateResult.phrases?.forEach {
            val relatePhraseItem = if (ProductUtils.isEinkScreen()) {
                inflater.inflate(R.layout.eink_item_relate_phrase, null)
            } else {
                inflater.inflate(R.layout.item_relate_phrase, null)
            }
            val wordTextView = relatePhraseItem.findViewById<TextView>(R.id.phrase_word)
            val translationTextView = relatePhraseItem.findViewById<TextView>(R.id.phrase_translation)
            wordTextView.text = it.phrase
            translationTextView.text = it.translation
            var layoutParams = translationTextView.layoutParams
            // Only the final row, where index equals size - 1, loses its bottom margin, so the
            // section ends flush; e.g. with 3 phrases, only index 2 is changed.
            if (index == size - 1 && layoutParams is LinearLayout.LayoutParams) { //最后一个不需要bottomMargin
                layoutParams.bottomMargin = 0
                translationTextView.layoutParams = layoutParams
            }
            phrasesContainer.addView(relatePhraseItem)
            index++
        }
    }

    /**
     * 设置 例句
     */
    private fun setSentenceExample(textTranslateResult: TextTranslateResult) {
        // Unlike the other setters, this one writes no log line.
        sentenceExampleContainer.removeAllViews()
        val size = textTranslateResult.exampleSentences?.size ?: 0
        if (size == 0) {
            sentenceExampleTitle.visibility = View.GONE
            sentenceExampleContainer.visibility = View.GONE
        }
        var index = 0
        textTranslateResult.exampleSentences?.forEach {
            val sentenceItem = if (ProductUtils.isEinkScreen()) {
                inflater.inflate(R.layout.eink_item_sentence_example, null)
            } else {
                inflater.inflate(R.layout.item_sentence_example, null)
            }
            val sentenceTextView = sentenceItem.findViewById<TextView>(R.id.sentence_item_sentence)
            val translationTextView = sentenceItem.findViewById<TextView>(R.id.sentence_item_translation)
            // sentenceFormat is parsed as HTML in legacy mode, so markup inside it renders as
            // styled text rather than raw tags.
            sentenceTextView.text = Html.fromHtml(it.sentenceFormat, Html.FROM_HTML_MODE_LEGACY)
            translationTextView.text = it.sentenceTrans
            var layoutParams = translationTextView.layoutParams
            if (index == size - 1 && layoutParams is LinearLayout.LayoutParams) { //最后一个不需要bottomMargin
                layoutParams.bottomMargin = 0
                translationTextView.layoutParams = layoutParams
            }
            sentenceExampleContainer.addView(sentenceItem)
            index++
        }
    }

    /**
     * 设置 形近词 Similar Words
     */
    private fun setSimilarWords(textTranslateResult: TextTranslateResult) {
        // Same pattern as the phrases section: it clears, hides when empty, then adds one row per
        // synonym group.
        Logger.logInfo(TAG, "setSimilarWords")
        similarWordsContainer.removeAllViews()
        val size = textTranslateResult.synonyms?.size ?: 0
        if (size == 0) {
            similarWordsTitle.visibility = View.GONE
            similarWordsContainer.visibility = View.GONE
        }
        var index = 0
        textTranslateResult.synonyms?.forEach {
            val similarWordsItem = if (ProductUtils.isEinkScreen()) {
                inflater.inflate(R.layout.eink_item_similar_word, null)
            } else {
                inflater.inflate(R.layout.item_similar_word, null)
            }
            val posTextView = similarWordsItem.findViewById<TextView>(R.id.similar_word_pos)
            val wordsTextView = similarWordsItem.findViewById<TextView>(R.id.similar_words)
            val translationTextView = similarWordsItem.findViewById<TextView>(R.id.similar_word_translation)
            posTextView.text = it.partOfSpeech
            translationTextView.text = it.translation
            var words = ""
            var wordIndex = 0
            // Joins the group's words with "; " and no trailing separator, e.g. ["big", "large"]
            // gives "big; large".
            it.words.forEach { word ->
                words += word
                if (wordIndex < it.words.size - 1) {
                    words += "; "
                }
                wordIndex++
            }
            wordsTextView.text = words
            // Here the last-row margin is removed from the words view, not the translation view.
            var layoutParams = wordsTextView.layoutParams
            if (index == size - 1 && layoutParams is LinearLayout.LayoutParams) { //最后一个不需要bottomMargin
                layoutParams.bottomMargin = 0
                wordsTextView.layoutParams = layoutParams
            }
            similarWordsContainer.addView(similarWordsItem)
            index++
        }
    }

    /**
     * 设置 网络释义
     */
    private fun setWebExplain(textTranslateResult: TextTranslateResult) {
        // Same pattern as the other list sections, applied to the webExplains list.
        Logger.logInfo(TAG, "setWebExplain")
        webExplainContainer.removeAllViews()
        val size = textTranslateResult.webExplains?.size ?: 0
        if (size == 0) {
            webExplainTitle.visibility = View.GONE
            webExplainContainer.visibility = View.GONE
        }
        var index = 0
        textTranslateResult.webExplains?.forEach {
            val webExplainItem = if (ProductUtils.isEinkScreen()) {
                inflater.inflate(R.layout.eink_item_web_explain, null)
            } else {
                inflater.inflate(R.layout.item_web_explain, null)
            }
            val keyTextView = webExplainItem.findViewById<TextView>(R.id.web_explain_key)
            val valueTextView = webExplainItem.findViewById<TextView>(R.id.web_explain_value)
            keyTextView.text = it.key
            var values = ""
            var valueIndex = 0
            // Joins the values with "; " and no trailing separator, e.g. ["a", "b", "c"] gives "a;
            // b; c".
            it.values.forEach { value ->
                values += value
                if (valueIndex < it.values.size - 1) {
                    values += "; "
                }
                valueIndex++
            }
            valueTextView.text = values
            // Here the last-row margin is removed from the value view of the final entry.
            var layoutParams = valueTextView.layoutParams
            if (index == size - 1 && layoutParams is LinearLayout.LayoutParams) { //最后一个不需要bottomMargin
                layoutParams.bottomMargin = 0
                valueTextView.layoutParams = layoutParams
            }
            webExplainContainer.addView(webExplainItem)
            index++
        }
    }

    /**
     * 渲染数据
     */
    fun bindView(textTranslateResult: TextTranslateResult) {
        // A mismatched root id is only logged and rendering continues; if extraInfoView lacks the
        // expected child ids, the lazy view lookups later fail.
        if (extraInfoView.id != R.id.text_extra_info_container) {
            Logger.logError(TAG, "ExtraInfoView is error, please check!")
        }

        // Must come before the setters, since they rely on starting from an all-visible state and
        // only hide sections.
        init()

        // The setters work on separate sections, but basic explain also sets the shared error line
        // and phonetic rows.
        setBasicExplain(textTranslateResult)
        setSentenceExample(textTranslateResult)
        setWebExplain(textTranslateResult)
        setSimilarWords(textTranslateResult)
        setPhrases(textTranslateResult)
    }
}
