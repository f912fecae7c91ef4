/*
 * Declares what a main translation result holder must provide: showing results and failures,
 * loading state, language spinner indices, layout heights, full-show and multi-window modes, and
 * access to the origin and target text. Only setTranslatedResult and showFail suspend, so only
 * those two need a coroutine caller.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.widget.TextView
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult

interface TranslateMainResultHolderInterface {
    /**
     * Takes the whole cloud result bean rather than plain text, so the implementation decides
     * which fields to show.
     */
    suspend fun setTranslatedResult(resultBean: TextTranslateResult)

    fun initSpinnerRelatedView()

    fun attachActionForUi(actions: List<BaseCustomAction>)

    fun rasterizeMainResultView()

    suspend fun showFail(originText: String)

    fun setBottomSheetStatus(show: Boolean)

    fun getTargetLanguageIndex(): Int

    fun getOriginLanguageIndex(): Int

    fun getTargetText(): String

    fun getOriginText(): String

    fun resetEditViewStatus()

    fun showTextLoading()

    fun cancelTextLoading()

    fun isTextLoading(): Boolean

    /**
     * The arguments follow the same origin-then-target order as the two index getters above, so
     * their values can be passed straight back.
     */
    fun updateLanguageSpinnerSelect(originIndex: Int, targetIndex: Int)

    fun setFooterBarHeight(footerBarHeight: Int)

    fun setFullShow(fullShow: Boolean)

    fun setFullShowContainerHeight(fullShowHeight: Int)

    fun updateCenterShowHeight(centerShowHeight: Int)

    fun updateContentHeight(contentHeight: Int)

    fun getFullShowContainerHeight(): Int

    fun getRealShowContainerHeight(defaultRealHeight: Int): Int

    fun getMainContainerTextViewHeight(): Int

    fun calculateMaxLineTextViewHeight(targetTextView: TextView): Int

    fun setSentenceTranslateView()

    fun setWordsTranslateView()

    fun setMultiWindowStatus(isMultiWindow: Boolean)

    fun getJustWrapContentNoTextHeight(): Int

    fun getBottomStateHeight(): Int

    fun getNoTextHeight(): Int

    fun finishAllMediaPlayAnimation()
}
