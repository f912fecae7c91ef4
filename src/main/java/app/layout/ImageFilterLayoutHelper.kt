/*
 * Sizes an ImageFilterView to 43 by 32 dp in landscape or 32 by 43 dp in portrait, converting dp
 * to pixels and reassigning the layout params so the size takes effect.
 */
@file:JvmName("ImageFilterLayoutHelper")

package app.layout

import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

fun applyOrientationSize(view: ImageFilterView, isLandscape: Boolean) {
    val layoutParams: ViewGroup.LayoutParams = view.layoutParams
    if (isLandscape) {
        layoutParams.width = BaseAppUtil.dpToPx(43f)
        layoutParams.height = BaseAppUtil.dpToPx(32f)
    } else {
        layoutParams.width = BaseAppUtil.dpToPx(32f)
        layoutParams.height = BaseAppUtil.dpToPx(43f)
    }
    view.setLayoutParams(layoutParams)
}
