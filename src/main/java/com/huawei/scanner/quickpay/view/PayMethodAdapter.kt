/*
 * A RecyclerView adapter that shows pay methods as a single-choice list. The selection lives in
 * the isSelected flags of the shared list. A tap clears every flag, sets the tapped one and
 * redraws all rows so the radio buttons match. getPayMethods returns that same list, so callers
 * read the current choice from it.
 */
package com.huawei.scanner.quickpay.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.JitterClickFilter
import com.huawei.scanner.quickpay.QuickPayLayouts
import com.huawei.scanner.quickpay.presenter.PayMethodItemData

class PayMethodAdapter(private val payMethods: MutableList<PayMethodItemData>, private val activity: Activity)
    : RecyclerView.Adapter<PayMethodViewHolder>() {

    fun getPayMethods(): MutableList<PayMethodItemData> {
        return payMethods
    }

    override fun onBindViewHolder(holder: PayMethodViewHolder, position: Int) {
        holder.bind(payMethods[position])
        // A new listener replaces the old one on each bind. It uses the position captured when the
        // row was bound.
        holder.getItemView().setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                payMethods.forEach { it.isSelected = false }
                payMethods[position].isSelected = true
                // Every row is rebound here, which unchecks the radio button of the previously
                // selected item.
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayMethodViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(QuickPayLayouts.item_pay_method, parent, false)
        return PayMethodViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return payMethods.size
    }
}
