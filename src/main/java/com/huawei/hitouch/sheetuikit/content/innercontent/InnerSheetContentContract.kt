package com.huawei.hitouch.sheetuikit.content.innercontent

import androidx.fragment.app.Fragment
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.request.SelectData

/**
 * Pairs a sheet content view with its presenter. The view reports sheet height changes, and the
 * presenter takes the new selection.
 */
interface InnerSheetContentContract {

    /**
     * A content view is hosted as a Fragment. It decides whether dragging moves the outer sheet.
     */
    interface View {
        /**
         * Height of the sheet content in the bottom state.
         */
        fun getBottomStateHeight(): Int

        /**
         * Handle back press event.
         *
         * @return 处理结果
         */
        fun onBackPressed(): Boolean {
            // A view that does not override this returns false, so it reports the back press as
            // not handled.
            return false
        }

        /**
         * Get presenter for content-view.
         *
         * @return presenter of the content view
         */
        fun getPresenter(): Presenter

        /**
         * Get view-type for content view.
         *
         * @return 具体的视图实例
         */
        fun getFragment(): Fragment

        /**
         * Can change the sheet height.
         *
         * @return true: can change the sheet height; false: can not change the sheet height.
         */
        fun canOuterSheetMove(): Boolean

        /**
         *  Can change the sheet height as long as bottom title bar is dragged
         *
         *  @return true: drag bottom title bar can change sheet height, else false
         */
        fun canBottomTitleBarDrag(): Boolean

        /**
         * Callback when center height changed.
         *
         * @param height center height of the sheet content view
         */
        fun onContentCenterHeightChanged(height: Int)

        /**
         * Callback when current height changed.
         *
         * @param height current height of the sheet content view
         */
        fun onContentCurrentHeightChanged(height: Int)

        /**
         * Callback when full height changed
         *
         * @param height fullHeight of the sheet content view
         */
        fun onContentFullHeightChanged(height: Int)
    }

    /**
     * A presenter gets new select data through updateContent and supplies the action list shown
     * for its view.
     */
    interface Presenter {
        /**
         * Get presenter for action list corresponding to [View].
         *
         * @return 操作适配器
         */
        fun getActionAdapter(): SheetContentActionAdapter

        /**
         * 视图更新
         *
         * @param selectData 视图数据
         */
        fun updateContent(selectData: SelectData)
    }
}
