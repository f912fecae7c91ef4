/*
 * Defines the contract between the text-detection sheet content's view and its presenter,
 * extending the generic inner-sheet contract. View covers page states (loading, no content,
 * network error, native cards) and has one show method per native card kind. Presenter covers
 * retrying, jumping to translation, panel position, closing, the divide card and a suspending
 * privacy check.
 */
package com.huawei.hitouch.textdetectmodule

import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.appdownload.AppDownloadCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentNativeCardData

interface TextDetectContract : InnerSheetContentContract {

    interface View : InnerSheetContentContract.View {
        fun init()

        fun addCardByViewList(view: FaCardViewWrapper)

        /**
         * The view may be null; index is passed along with it.
         */
        fun showNoticeNewCard(view: android.view.View?, index: Int)

        fun showLoadingPage()

        /**
         * Takes an Int id for the tip text, so different empty-result reasons can show different
         * messages.
         */
        fun showNoContentPage(noContentTipStringId: Int)

        fun showNetErrorPage()

        fun showNativeCardPage()

        fun showDigestCard(cardData: DigestNativeCardData)

        fun showLocalServiceCard(data: List<BaseNativeCardData>)

        fun showCloudServiceCard(data: List<BaseNativeCardData>)

        fun showRelatedSearchCard(data: List<BaseNativeCardData>)

        /**
         * Unlike the other card methods, this one also receives the NLP result alongside its card
         * data.
         */
        fun showSegmentCard(segmentCardData: SegmentNativeCardData, nlpResult: NlpResultBean)

        fun showAppDownLoadCard(dataCard: AppDownloadCardData)

        fun showHotWordsCard(data: List<BaseNativeCardData>)

        fun showTklServiceCard(data: List<BaseNativeCardData>)
    }

    /**
     * Also a LifeCycleObserver, so the presenter can be registered to receive the sheet's
     * lifecycle callbacks.
     */
    interface Presenter : InnerSheetContentContract.Presenter, LifeCycleObserver {
        /**
         * Nullable, so callers must handle a missing controller.
         */
        fun getSheetController(): SheetController?

        fun retryRequest()

        fun jumpToTextTranslate(url: String)

        fun markPanelInCenter(isCenter: Boolean)

        fun close()

        fun openDivideCard()

        /**
         * Suspending, so it can only be called from a coroutine or another suspend function.
         */
        suspend fun canPrivacyProtectShow(): Boolean
    }
}
