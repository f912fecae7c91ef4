/*
 * Binds PayMethodItemData entries into rows and keeps a single selection across them: tapping a
 * row clears every item's isSelected, marks the tapped one, passes the whole list to listener and
 * redraws all rows. PayMethodDialogBuilder assigns listener before the adapter is attached.
 */
package com.huawei.scanner.paymodule

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.scanner.paymodule.PayMethodDialogBuilder.PayMethodSelectListener

/**
 * 支付拓展适配器
 */
internal class PayMethodAdapter(private val payMethods: List<PayMethodItemData>, private val context: Context) : RecyclerView.Adapter<PayMethodViewHolder>() {
    var listener: PayMethodSelectListener? = null

    override fun onBindViewHolder(holder: PayMethodViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.bind(payMethods[position])
        // position is captured at bind time, which is why the lint warning on the parameter is
        // suppressed.
        holder.itemView.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                Logger.logInfo(TAG, "click item")
                payMethods.forEach {
                    it.isSelected = false
                }
                payMethods[position].isSelected = true
                listener?.onPayMethodSelected(payMethods)
                // A full refresh is needed because the previously selected row, wherever it sits,
                // changes state too.
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayMethodViewHolder {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.pay_method_item, parent, false)
        return PayMethodViewHolder(dialogView)
    }

    override fun getItemCount(): Int {
        return payMethods.size
    }

    companion object {
        private const val TAG = "PayMethodAdapter"
    }
}
