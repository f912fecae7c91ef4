/*
 * Builds the pay-method selection AlertDialog: create inflates the content layout, then fills
 * description, title and method list before handing the view to the base builder. dialogType picks
 * the text: DIALOG_TYPE_DEFAULT gives the first-choice wording and DIALOG_TYPE_EXCEPTION the
 * failure wording, while any other value leaves the layout's description and the title unset.
 * setListener must be called before create, because create copies the listener into the adapter
 * and the cancel button.
 */
package com.huawei.scanner.paymodule

import android.app.AlertDialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.scanner.paymodule.PayMethodDialogController.Companion.DIALOG_TYPE_DEFAULT
import com.huawei.scanner.paymodule.PayMethodDialogController.Companion.DIALOG_TYPE_EXCEPTION
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import java.util.Locale

/**
 * 支付方式选择打开构造类
 */
internal class PayMethodDialogBuilder(
    context: Context,
    private val payMethods: List<PayMethodItemData>,
    private val dialogType: String?
) : AlertDialog.Builder(context) {
    private var contentView: View? = null

    private var listener: PayMethodSelectListener? = null

    interface PayMethodSelectListener {
        /**
         * 支付方式列表改变后触发
         *
         * @param payMethods 支付方式列表
         */
        fun onPayMethodSelected(payMethods: List<PayMethodItemData>)

        /**
         * 关闭dialog触发
         */
        fun onCancel()
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    fun setListener(listener: PayMethodSelectListener): PayMethodDialogBuilder {
        this.listener = listener
        return this
    }

    /**
     * 绑定支付方式列表
     */
    private fun bindPayMethodList() {
        // contentView is set only inside create, so calling this earlier finds no view and every
        // null-safe call does nothing.
        val recyclerView = contentView?.findViewById<RecyclerView>(R.id.pay_method_list)
        val adapter = PayMethodAdapter(payMethods, context)
        adapter.listener = listener
        recyclerView?.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        recyclerView?.adapter = adapter
        val divider = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // The divider drawable is asserted non-null, so a missing resource throws here.
        divider.setDrawable(context.getDrawable(R.drawable.pay_method_divider)!!)
        recyclerView?.addItemDecoration(divider)
    }

    /**
     * 绑定描述
     */
    private fun bindDescription() {
        val descriptionView = contentView?.findViewById<HwTextView>(R.id.pay_method_description)
        if (dialogType == DIALOG_TYPE_DEFAULT) {
            descriptionView?.setText(R.string.pay_method_desc)
        } else if (dialogType == DIALOG_TYPE_EXCEPTION) {
            descriptionView?.setText(R.string.pay_method_failed_desc)
        }
        // Lets a long description scroll inside its view.
        descriptionView?.movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * 设置弹框标题
     */
    private fun setDialogTitle() {
        if (dialogType == DIALOG_TYPE_DEFAULT) {
            // The format string receives two arguments: the QR code wording and the additional
            // suffix.
            val title = String.format(Locale.ENGLISH, context.getString(R.string.pay_method_transmission_sentence_2),
                context.getString(R.string.select_pay_method_qrcode), context.getString(R.string.select_pay_method_additional))
            setTitle(title)
        } else if (dialogType == DIALOG_TYPE_EXCEPTION) {
            val title = String.format(Locale.ENGLISH, context.getString(R.string.pay_quick_paymethod_default))
            setTitle(title)
        }
    }

    override fun create(): AlertDialog {
        contentView = LayoutInflater.from(context).inflate(R.layout.pay_method_dialog, null)
        bindDescription()
        setDialogTitle()
        bindPayMethodList()
        setView(contentView)
        // No positive button is shown; a method is picked by tapping a row, and the only button is
        // cancel, which notifies the listener.
        setPositiveButton(null, null)
        setNegativeButton(R.string.mini_program_agree_cancel) { _, _ -> listener?.onCancel() }
        val dialog = super.create()
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
