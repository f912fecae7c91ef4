/*
 * Base for recommended holders that can add a small dot indicator image, placed by dp margins, to
 * their layout.
 */
package com.huawei.hitouch.sheetuikit.action

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.huawei.hitouch.sheetuikit.R
import com.huawei.scanner.navigation.bar.ScreenUtil

abstract class DotActionHolder : RecommendActionHolder {

    /**
     * Returns a new ImageView on each call. Its margins take effect only under a RelativeLayout
     * parent, because the params are RelativeLayout.LayoutParams.
     */
    fun getDotView(context: Context): ImageView {
        return ImageView(context).apply {
            setImageResource(R.drawable.dot_bg)
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ScreenUtil.convertDpToPx(MARGIN_TOP)
                marginStart = ScreenUtil.convertDpToPx(MARGIN_START)
            }
        }
    }

    companion object {
        const val MARGIN_TOP: Float = 1f
        /**
         * The negative start margin moves the dot 7dp toward the start, so it overlaps the content
         * before it.
         */
        const val MARGIN_START: Float = -7f
    }
}
