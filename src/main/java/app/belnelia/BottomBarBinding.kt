/*
 * Data-binding adapters for bar items: one sets the icon from a resource, and two color the text
 * and the icon tint by selection.
 */
package app.belnelia

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter

@BindingAdapter("iconRes")
fun setIconRes(view: ImageView, @DrawableRes iconRes: Int) {
    view.setImageResource(iconRes)
}

@BindingAdapter("textSelected")
fun setTextSelectedColor(view: TextView, selected: Boolean?) {
    view.setTextColor(
        if (selected == true) {
            Color.parseColor("#5291FF")
        } else {
            Color.WHITE
        }
    )
}

@BindingAdapter("iconTintSelected")
fun setIconTint(view: ImageView, selected: Boolean?) {
    val color = if (selected == true) {
        Color.parseColor("#5291FF")
    } else {
        Color.WHITE
    }
    val drawable = view.drawable
    // The tint is applied to the ImageView's current drawable, so it acts on whatever icon was set
    // before this adapter runs.
    drawable.setTint(color)
    view.setImageDrawable(drawable)
}
