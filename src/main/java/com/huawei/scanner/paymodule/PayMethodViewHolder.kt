/*
 * Fills one dialog row from a PayMethodItemData. It sets the icon from imageId, the label from
 * paymentNameId and the radio button's checked state from isSelected.
 */
package com.huawei.scanner.paymodule

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.uikit.phone.hwtextview.widget.HwTextView

class PayMethodViewHolder(private val payMethodItemView: View) : RecyclerView.ViewHolder(payMethodItemView) {
    fun bind(data: PayMethodItemData) {
        itemView.apply {
            findViewById<ImageView>(R.id.pay_method_image).setImageResource(data.imageId)
            // The label text is resolved through the application context, not the row view's
            // context.
            findViewById<HwTextView>(R.id.pay_method_name).text = BaseAppUtil.getAppContext().getText(data.paymentNameId)
            findViewById<RadioButton>(R.id.pay_method_radio_button).isChecked = data.isSelected
        }
    }

    /**
     * Returns the same view that was passed to the constructor, which is also itemView.
     */
    fun getItemView(): View = payMethodItemView
}
