/*
 * Pairs a View and a Presenter for the text-detection mask. The presenter gets its View through
 * setView, along with mask status, bitmap and tab-change operator. The View shows or hides the
 * search-image animation and takes the selection rectangle.
 */
package com.huawei.hitouch.sheetuikit.mask.text

import android.graphics.Bitmap
import android.graphics.Rect

import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator

interface TextDetectMaskContract {

    /**
     * 展示，以及同Presenter交互的接口
     */
    interface View {

        fun setSelectRectInfo(rect: Rect): Boolean

        fun showSearchImageAnimation()

        fun hideSearchImageAnimation()

        fun getScaleFactory(): Float?
    }

    /**
     * 业务逻辑处理的接口，以及同View交互的接口
     */
    interface Presenter {

        fun getIsSelectorOpen(): Boolean?

        fun setTabChangeOperator(tabChangeOperator: TabChangeOperator?)

        fun onClickSearchButton()

        fun showSearchImageAnimation()

        fun getIsAllowShowSearchImageAnimation(): Boolean

        fun setMaskStatus(multiObjectMaskStatus: MultiObjectMaskStatus)

        fun setView(view: View)

        fun setBitmap(bitmap: Bitmap?)
    }

}
