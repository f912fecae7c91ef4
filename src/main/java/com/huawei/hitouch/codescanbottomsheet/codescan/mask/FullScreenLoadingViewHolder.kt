/*
 * Supplies the full-screen loading view for the sheet mask. getView inflates a new layout on every
 * call, bindData ignores the extra info it is given, and isFrontOfSheetDisplay always returns
 * true.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.mask

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class FullScreenLoadingViewHolder : ExtraInfoViewHolder {
    override fun getView(): View {
        return createLoadingView()
    }

    /**
     * Left empty, so the extra info passed in has no effect on the loading view.
     */
    override fun bindData(extraInfo: SheetContentLaterExtraInfo) {
    }

    override fun isFrontOfSheetDisplay(): Boolean {
        return true
    }

    @SuppressLint("InflateParams")
    private fun createLoadingView(): View {
        val layoutInflater = LayoutInflater.from(BaseAppUtil.getAppContext())
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the next line sets match-parent params explicitly.
        val loadingView = layoutInflater.inflate(R.layout.qr_code_loading_layout, null)
        loadingView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        return loadingView
    }
}
