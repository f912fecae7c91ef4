/*
 * Supplies a do-nothing extra-info holder: it returns a blank TextView, binds nothing and is never
 * shown in front of the sheet.
 */
package com.huawei.hitouch.sheetuikit.mask.extraInfo

import android.view.View
import android.widget.TextView

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * View holder for info empty.
 */
class EmptyExtraInfoViewHolder : ExtraInfoViewHolder {

    override fun getView(): View {
        // Each call builds a new, unattached TextView.
        return TextView(BaseAppUtil.getAppContext())
    }

    override fun bindData(extraInfo: SheetContentLaterExtraInfo) {

    }

    override fun isFrontOfSheetDisplay() = false
}
