/*
 * Shows a share/save tip bubble with an arrow at most once, using a flag kept in ShareTipState.
 * show inflates the tip's ViewStub inside the given container and aligns the arrow and bubble ends
 * to the screen's column margin. It then records the tip as shown and animates both views in. hide
 * animates them out only while the arrow is visible.
 */
package com.huawei.scanner.resulttip

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.imaging.AnimationUtil
import com.huawei.scanner.mode.main.ShareTipState
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 分享/保存气泡提示Helper
 *
 */
class ShareSaveTipHelper {

    private var shareSaveTipLayout: RelativeLayout? = null

    private var upArrow: ImageView? = null

    fun show(activity: Activity, containerLayout: View) {
        // Once the flag is set, later calls return here, which also keeps the ViewStub from being
        // inflated a second time.
        val isResultShareSaveTipShown = ShareTipState.isResultShareSaveTipShown()
        if (isResultShareSaveTipShown) {
            return
        }

        (containerLayout.findViewById(R.id.vs_result_tip) as ViewStub).inflate()
        upArrow = containerLayout.findViewById(R.id.up_arrow) as ImageView
        shareSaveTipLayout = containerLayout.findViewById(R.id.share_save_tip_layout_title) as RelativeLayout
        // The arrow gets the full column margin, and the bubble gets that margin minus the 16 dp
        // dimension, for example 60 px − 48 px = 12 px at a scale of 3.
        val popupWindowMargin = ScreenUtil.getColumnMargin(0, BaseAppUtil.getAppContext())
        BaseAppUtil.setRelativeMarginEnd(upArrow, popupWindowMargin)
        BaseAppUtil.setRelativeMarginEnd(
            shareSaveTipLayout, popupWindowMargin - activity.resources.getDimension(R.dimen.ui_16_dp).toInt())
        // The flag is stored before the views animate in, so the tip counts as shown even if it is
        // hidden at once.
        ShareTipState.setResultShareSaveTipShown(true)
        AnimationUtil.showView(upArrow, true)
        AnimationUtil.showView(shareSaveTipLayout,true)
    }

    fun hide() {
        // When show never inflated the tip, upArrow is null, so this comparison is true and hide
        // returns without touching either view.
        if (upArrow?.visibility != View.VISIBLE) {
            return
        }
        AnimationUtil.showView(upArrow, false)
        AnimationUtil.showView(shareSaveTipLayout, false)
    }
}
