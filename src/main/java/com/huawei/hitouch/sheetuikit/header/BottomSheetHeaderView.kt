/*
 * Drives the on-screen bottom sheet header. createHeader places it at the display's bottom edge,
 * makes it visible and links its behavior to the sheet's HwBottomSheetBehavior. Hide and show set
 * the behavior's hidden flag and the view's visibility together. Views, behavior and height are
 * looked up lazily and cached, so the activity layout must already be set when any method first
 * runs.
 */
package com.huawei.hitouch.sheetuikit.header

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.BottomSheetHeaderBehavior
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BottomSheetHeaderView(private val activity: Activity, private val scope: Scope) :
    BottomSheetHeaderContract.View {

    companion object {
        private const val TAG = "BottomSheetHeaderView"
    }

    private val bottomSheet by lazy {
        activity.findViewById<View>(R.id.bottom_sheet)
    }

    private val sheetHeader by lazy {
        activity.findViewById<RelativeLayout>(R.id.sheet_header)
    }

    private val bottomSheetHeaderBehavior: BottomSheetHeaderBehavior by lazy {
        BottomSheetHeaderBehavior.from(sheetHeader)
    }

    /**
     * Pixel size from resources, reported only while the header has children.
     */
    private val headerHeight: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_header_height)
    }

    override fun createHeader(maskStatus: MultiObjectMaskStatus) {
        // Place the header at the bottom edge of the display
        sheetHeader.y = ScreenUtil.getDisplayHeight(BaseAppUtil.getAppContext()).toFloat()
        sheetHeader.visibility = View.VISIBLE

        // The dependency is linked only when the scope can supply an HwBottomSheetBehavior for the
        // sheet; otherwise the header stays unlinked.
        scope.getOrNull<HwBottomSheetBehavior?>(HwBottomSheetBehavior::class, null) {
            parametersOf(bottomSheet)
        }?.also {
            bottomSheetHeaderBehavior.setDependency(bottomSheet, it)
        }
    }

    /**
     * A header with no child views reports 0, even while it is visible.
     */
    override fun getVisibleHeaderHeight(): Int = if (sheetHeader.childCount > 0) headerHeight else 0

    override fun hideHeader() {
        Logger.logInfo(TAG, "hideHeader")
        bottomSheetHeaderBehavior.setHidden(true)
        sheetHeader.visibility = View.GONE
    }

    override fun showHeader() {
        bottomSheetHeaderBehavior.setHidden(false)
        sheetHeader.visibility = View.VISIBLE
    }
}
