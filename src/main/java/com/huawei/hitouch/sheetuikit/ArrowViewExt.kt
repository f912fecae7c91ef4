/*
 * Sets the icon, accessibility description and clickability of a bottom-sheet handle ImageView
 * from an integer state. refreshArrowedState picks one of three private setters. Each setter goes
 * through setArrowAttributes, which loads the drawable, tints it white in dark mode and applies
 * the description.
 */
package com.huawei.hitouch.sheetuikit

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

private const val TAG = "ArrowViewExt"

/**
 * Only the view with id shopping_arrow changes. State 3 shows the clickable down arrow. State 4
 * shows the down arrow only when pressed, and otherwise the non-clickable normal handle. States 5
 * and 6 show the clickable up arrow. Any other value only disables clicks and leaves the image as
 * it was.
 */
internal fun ImageView.refreshArrowedState(expectState: Int, arrowViewPressed: Boolean = false) {
    if (id != R.id.shopping_arrow) {
        Logger.i(TAG, "not arrow view, ignore")
        return
    }
    when (expectState) {
        3 -> setHandleDown()
        4 -> {
            if (arrowViewPressed) setHandleDown()
            else setHandleNormal()
        }
        5, 6 -> setHandleUp()
        else -> {
            Logger.i(TAG, "refreshArrowState: impossible branch")
            isClickable = false
        }
    }
}

private fun ImageView.setHandleNormal() {
    setArrowAttributes(R.drawable.ic_bottomsheet_handle_normal, R.string.drawer_handle)
    isClickable = false
}

private fun ImageView.setHandleDown() {
    setArrowAttributes(R.drawable.icon_bottomsheet_handle_down, R.string.drawer_down_arrow)
    isClickable = true
}

private fun ImageView.setHandleUp() {
    setArrowAttributes(R.drawable.icon_bottomsheet_handle_up, R.string.drawer_up_arrow)
    isClickable = true
}

private fun ImageView.setArrowAttributes(@DrawableRes arrowResId: Int, @StringRes contentDescription: Int) {
    var arrowDrawable = context.getDrawable(arrowResId)
    arrowDrawable = if (BaseAppUtil.isDarkModeEnabled(context)) {
        BaseAppUtil.tintDrawable(arrowDrawable, ColorStateList.valueOf(Color.WHITE))
    } else {
        arrowDrawable
    }
    setImageDrawable(arrowDrawable)
    // A zero string id clears the description instead of calling getString.
    this.contentDescription = if (contentDescription == 0) null else context.getString(contentDescription)
}
