/*
 * Holds one pay-method row. On each bind it copies an item's icon, name and selected flag into the
 * row's views. The adapter uses getItemView to attach its click listener to the whole row.
 */
package com.huawei.scanner.quickpay.view

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.quickpay.IdRes
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.uikit.phone.hwtextview.widget.HwTextView

class PayMethodViewHolder(private val payMethodItemView: View) : RecyclerView.ViewHolder(payMethodItemView) {

    fun bind(data: PayMethodItemData) {
        // The child views are looked up again on every bind rather than kept in fields. The name
        // text is resolved through the application context.
        payMethodItemView.findViewById<ImageView>(IdRes.pay_method_icon).setImageResource(data.imageId)
        payMethodItemView.findViewById<HwTextView>(IdRes.pay_method_name).text =
            BaseAppUtil.getAppContext().getText(data.paymentNameId)
        payMethodItemView.findViewById<RadioButton>(IdRes.pay_method_radio).isChecked = data.isSelected
    }

    fun getItemView() : View {
        return payMethodItemView
    }

}
