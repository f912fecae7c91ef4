/*
 * Declares the reporting contract for text translation analytics events. Setters and the two
 * mutable bottom sheet status properties take context such as languages, dictionary timings and
 * status, request type, divide card origin and jump source. Each report method names one user
 * action or panel event, such as pop-up, sliding, closing, copying, sharing, zooming, playback or
 * an unsupported target language. The jump source and operation type are read-only here and are
 * set only through their matching methods.
 */
package com.huawei.hitouch.texttranslate.reporter

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.texttranslate.helper.OperationEnum
import com.huawei.hitouch.texttranslate.helper.PlayBackPositionEnum
import com.huawei.hitouch.texttranslate.helper.SlideAreaEnum
import com.huawei.hitouch.texttranslate.helper.TriggerPanelSourceEnum

interface TextTranslateBigDataReporter {
    var bottomSheetNewStatus: Int
    var bottomSheetOldStatus: Int
    val reporterJumpSource: TriggerPanelSourceEnum
    val operationType: OperationEnum

    fun setReporterJumpSource(activity: Activity)
    fun setFromDivideCard(fromDivideCard: Boolean)
    fun setDictionaryExitType(dictionaryExitType: Int)
    fun setDictionaryStartTime(dictionaryStartTime: Long)
    fun setDictionaryEndTime(dictionaryEndTime: Long)
    fun setDictionaryStatus(dictionaryStatus: Int)
    /**
     * Takes both the old and the new bottom sheet status rather than one OperationEnum value, and
     * operationType is read back as an OperationEnum.
     */
    fun setOperationType(oldBottomSheetStatus: Int, newBottomSheetStatus: Int)
    fun setOriginalLanguage(originalLanguage: String)
    fun setTargetLanguage(targetLanguage: String)
    fun setTextTranslateRequestType(requestTextTranslationType: String)
    fun reportTextTranslateFunctionTriggered(activity: Activity)
    fun reportPanelPopUp(source: String, windowMode: String)
    fun reportSlidePanel()
    fun reportPanelClose()
    fun reportSlidingUnderFullScreen(slideArea: SlideAreaEnum)
    fun reportStayDictionary()
    fun reportClickDictionary(wordsLength: Int)
    fun reportExpandTranslatedResult(activity: FragmentActivity)
    fun reportClickZoomButtonResult(status: Int, scanMode: String, sourceType: String)
    fun reportClickCopyResultButton()
    fun reportClickShareButton()
    fun reportClickPronunciationPlayback(playbackType: PlayBackPositionEnum)
    fun reportTargetLanguageNotSupportTranslation(errorCode: Int, sourceType: String)
}
