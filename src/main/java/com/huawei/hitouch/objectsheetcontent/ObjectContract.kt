/*
 * Defines the view and presenter contract for the object sheet content, extending the shared inner
 * sheet contract. The View side covers loading, error, card and FaCard display, fast-app results
 * and visibility queries. The Presenter adds lifecycle observing, retry, teardown and a way to set
 * a delegate ClassifyRepository.
 */
package com.huawei.hitouch.objectsheetcontent

import androidx.fragment.app.Fragment
import com.huawei.base.observer.ViewTreeStateObserver
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.objectsheetcontent.repo.ClassifyRepository
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.scanner.hwclassify.bean.HwRenderResult

interface ObjectContract : InnerSheetContentContract {

    interface View : InnerSheetContentContract.View {
        fun setViewTreeStateChangeListener(listener: ViewTreeStateObserver.StateListener)

        fun showLoading()

        fun showNetworkError()

        fun removeResultContainerViews()

        /**
         * Inserts one prebuilt card view at a caller-chosen position, unlike addFaCardList, which
         * takes a whole wrapper.
         */
        fun addCard(cardView: android.view.View, position: Int)

        fun addFaCardList(wrapper: FaCardViewWrapper)

        fun isResultViewShow(): Boolean

        fun isNotRecognizedShow(): Boolean

        fun showRequestFailed(errorMsgResId: Int)

        fun showBlogInfo(fragment: Fragment)

        fun showFastAppTimeout()

        fun showFastEngineDownloadDialog()

        /**
         * If the caller omits it, removeOld is true.
         */
        fun showFastViewSuccessResult(
            hwRenderResult: HwRenderResult,
            removeOld: Boolean = true
        )

        fun updateFaShouldShow(faShouldShow: Boolean)
    }

    interface Presenter : InnerSheetContentContract.Presenter, LifeCycleObserver {
        fun destroy()
        fun retryRequest()
        fun isOnDelegation(): Boolean
        fun setDelegateClassifyRepository(repository: ClassifyRepository)
    }
}
