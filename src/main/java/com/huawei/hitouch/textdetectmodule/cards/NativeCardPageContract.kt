/*
 * Declares the view–presenter pair for the native card page. The presenter takes card data by
 * kind: segment data with its NLP result, digest, app download, and arrays of service-type cards.
 * The view takes built view holders through one add method per card kind. The presenter also holds
 * the container height, which the view is told about through updateContainerHeight. The view
 * controls the more-cards separator and whether low-priority cards are shown.
 */
package com.huawei.hitouch.textdetectmodule.cards

import com.huawei.hitouch.textdetectmodule.TextDetectPresenter
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.appdownload.AppDownloadCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.NativeCardViewHolder

interface NativeCardPageContract {
    interface View {
        fun updateContainerHeight(height: Int)
        fun setPresenter(presenter: Presenter)
        fun showNoticeNewCard(view: android.view.View)
        fun addSegmentCard(viewHolder: NativeCardViewHolder)
        fun addDigestCard(viewHolder: NativeCardViewHolder)
        fun addAppDownloadCard(viewHolder: NativeCardViewHolder)
        fun addServiceCard(viewHolder: NativeCardViewHolder)
        /**
         * Service cards are added as view holders but removed by a service name string.
         */
        fun clearServiceCard(serviceName: String)
        fun onViewVisible()
        fun onViewInVisible()
        fun addCardBottomPadding()
        fun isReadyToShow(): Boolean
        fun showMoreCardSeparator()
        fun hideMoreCardSeparator()
        fun isMoreCardSeparatorShowed(): Boolean
        /**
         * Lets the caller ask the view to sort a holder before showLowPriorityCard or
         * hideLowPriorityCard are used.
         */
        fun isLowPriorityCard(viewHolder: NativeCardViewHolder): Boolean
        fun showLowPriorityCard()
        fun hideLowPriorityCard()
    }

    interface Presenter {
        var containerHeight: Int
        fun setTextDetectPresenter(textDetectPresenter: TextDetectPresenter)
        fun onViewCreated()
        fun onViewVisible()
        fun onViewInVisible()
        fun setSegmentCardData(data: SegmentNativeCardData, nlpResponse: NlpResultBean)
        fun setDigestCardData(data: DigestNativeCardData)
        fun setAppDownloadCardData(data: AppDownloadCardData)
        fun setTklServiceCard(cards: Array<BaseNativeCardData>)
        fun setRelatedSearchCard(cards: Array<BaseNativeCardData>)
        fun setHotWordsCard(cards: Array<BaseNativeCardData>)
        fun setLocalServiceCardData(cards: Array<BaseNativeCardData>)
        fun setCloudServiceCardData(cards: Array<BaseNativeCardData>)
        /**
         * Observers are added rather than replaced, and each one receives a single Boolean per
         * notification.
         */
        fun addScrollObserver(observer: (scrollOutOfAdd: Boolean) -> Unit)
        fun showMoreCardSeparator()
        fun clickMoreCardSeparator()
    }
}
