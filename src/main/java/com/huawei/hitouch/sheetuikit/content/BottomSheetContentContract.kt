/*
 * Defines the view and presenter pair for a bottom sheet whose content pages are addressed by an
 * integer position. The view only switches and exposes fragments per position. The presenter
 * pushes new selection data into a page and answers per-position questions about actions, footer,
 * close work, cloud requests, heights, dragging and back handling. Every presenter query takes the
 * position, so answers can differ from page to page.
 */
package com.huawei.hitouch.sheetuikit.content

import androidx.fragment.app.Fragment
import com.huawei.hitouch.sheetuikit.CloudRequestController
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.footer.FooterAdapter

interface BottomSheetContentContract {
    interface View {
        fun showFragment(position: Int)

        fun getFragment(position: Int): Fragment?
    }

    interface Presenter {
        /**
         * The controller defaults to null, so callers that have no sheet controller can omit it.
         */
        fun updateContent(data: SelectData, position: Int, controller: SheetController? = null)

        fun clearBottomSheetContent()

        fun getActionAdapterFromContent(position: Int): SheetContentActionAdapter?

        fun getFooterAdapterFromContent(position: Int): FooterAdapter?

        fun getExtraWorkAfterClose(position: Int): (() -> Unit)?

        fun setCloudRequestController(position: Int, cloudRequestController: CloudRequestController?)

        fun updateCurrentHeight(height: Int, index: Int)

        fun updateCenterShowHeight(centerShowHeight: Int, index: Int)

        fun updateFullShowHeight(fullShowHeight: Int, index: Int)

        fun canSheetMove(position: Int): Boolean

        fun onBackPressed(position: Int): Boolean

        fun canBottomTitleBarDrag(position: Int): Boolean

        fun isNeedToUpdateSheetStateAfterContentUpdated(position: Int): Boolean
    }
}
