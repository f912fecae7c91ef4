/*
 * Declares the contract between the text-translate sheet's view and its presenter. Both sides
 * extend the inner-sheet content contract, and the presenter is also a lifecycle observer. The
 * presenter drives translation, dictionary lookup, sound playback, copy, share and language
 * selection. It calls back into the view to show results, loading, failure and network errors, and
 * it reads sheet state, text and language indexes from the view. The suspend members must be
 * called from a coroutine.
 */
package com.huawei.hitouch.texttranslate

import android.app.Activity
import android.content.Context
import android.widget.ScrollView
import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.hitouch.texttranslate.repository.TextTranslateRepository
import com.huawei.translate.language.LanguagePresenterContract
import com.huawei.translate.language.TranslateLanguageView

interface TextTranslateContract {

    /**
     * The side that renders the sheet. It exposes the original and target text, the selected
     * language indexes, the sheet's state and movement flag, and the scroll and layout hooks the
     * presenter needs.
     */
    interface View : InnerSheetContentContract.View {
        fun canBottomSheetTitleAreaDrag(): Boolean
        fun getOriginText(): String
        fun getTargetText(): String
        fun getBottomSheetState(): Int
        fun getTranslateLanguageView(): TranslateLanguageView
        fun getOriginLanguageIndex(): Int
        fun getTargetLanguageIndex(): Int
        fun getBottomSheetMoveStatus(): Boolean
        fun setBottomSheetMoveStatus(canMove: Boolean)
        fun setWordsTranslateView()
        fun setSentenceTranslateView()
        fun showNoOriginText(stringId: Int)
        fun attachActionForUi(actions: List<BaseCustomAction>)
        fun showNetworkError()
        fun showCopySuccess(context: Context)
        /**
         * Suspending, like the other display updates below, so callers must run inside a coroutine
         * scope.
         */
        suspend fun showExtraContainerLoading()
        /**
         * The result is nullable, so implementations must handle a missing translation.
         */
        suspend fun setTranslatedResult(translateResult: TextTranslateResult?)
        fun setMultiWindowStatus(isInMultiWindow: Boolean)
        fun isContentValidForScroll(): Boolean
        fun isContentNeedScrollFirst(): Boolean
        fun onGlobalLayoutChanged()
        fun adaptViewWhenScreenChange()
        fun onMultiWindowModeToFullScreenMode()
        suspend fun clearExtraInfo()
        fun finishAllMediaPlayAnimation()
        fun onGetScrollView(): ScrollView?
        fun getOuterSheetAutoAdaptFunction(): ((Int) -> Unit)?
        fun setOuterSheetAutoAdaptFunction(function: (Int) -> Unit)
        /**
         * Pairs with setSheetDefaultCenterHeight so the default centre height can be stored in the
         * view and read back.
         */
        fun getSheetDefaultCenterHeight(): Int
        fun setSheetDefaultCenterHeight(sheetCenterStateHeight: Int)
        suspend fun showLoading()
        suspend fun showFail(errorInfo: String)
    }

    /**
     * The side that owns the translation flow. It is also registered as a lifecycle observer, so
     * it receives lifecycle events besides view calls.
     */
    interface Presenter : InnerSheetContentContract.Presenter, LifeCycleObserver {
        fun getBottomSheetState(): Int
        fun getDictionariesState(): Int
        fun setDictionariesState(status: Int)
        fun getTranslateLanguagePresenter(): LanguagePresenterContract?
        fun getSheetDefaultCenterStateHeight(): Int
        fun initFooter(actionPresenter: ActionPresenter)
        fun shareResult(activity: Activity)
        fun copyTranslatedText(context: Context)
        fun startDictionariesTranslate(queryContent: String)
        fun initDefaultLanguageSelect()
        fun updateOriginSelection()
        fun updateTargetSelection()
        /**
         * Sets the repository the translation calls use, so it needs to be called before any
         * translation starts.
         */
        fun setTranslateDataRepository(repository: TextTranslateRepository)
        fun startTranslate(originText: String)
        fun startCompareScrollTranslate()
        fun updateTranslateResultShow()
        fun retryTranslate()
        fun clearOriginText()
        fun playOriginSound(text: String)
        fun playTargetSound(text: String)
        fun clearSoundCache()
        fun stopPlayingSound()
        fun setForceToWords(forceWords: Boolean)
        fun goToFullScreenTranslate()
        /**
         * The flags tell the presenter whether the content already fits the screen and whether the
         * text is a sentence rather than words.
         */
        fun clickTextArea(isContentFitScreen: Boolean, isSentence: Boolean)
        fun clickDictionariesTextArea(isContentFitScreen: Boolean)
        fun setSheetCenterStateHeight(height: Int)
        fun close()
    }
}
