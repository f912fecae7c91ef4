package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.huawei.base.R
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.huawei.hitouch.cardprocessmodule.R as CardProcessR

/**
 * 邮箱类型快捷工具卡点击处理
 *
 */
class EmailDataSelectionViewHolder(private val closeAction: (() -> Unit)? = null) : BaseDataSelectionViewHolder(), KoinComponent {
    private val reporter by inject<ChipToolbarReporter>()

    /**
     * 初始化监听器
     * @param view View，筛选后的View
     * @param chip ChipTextProvider,需要处理的数据
     * @param context Context，上下文
     */
    private fun initListeners(view: View, chip: ChipTextProvider, context: Context) {
        // If the layout has no view with this id, no listener is attached and the click does
        // nothing.
        view.findViewById<View>(R.id.email_selection_btn)?.apply {
            setJitterClickFilterListener {
                onChipClicked(chip, this@EmailDataSelectionViewHolder, context, it)
            }
        }
    }

    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        // The view is inflated without a parent, so the root's layout params are not applied until
        // it is attached.
        val containerView = LayoutInflater.from(context).inflate(R.layout.recycle_view_item, null)
        val layoutItem = containerView.findViewById<LinearLayout>(R.id.button_layout)
        val emailBtn = createBtn(
            R.string.email_selection_btn_name, R.id.email_selection_btn, context
        )
        layoutItem?.addView(emailBtn)
        initListeners(containerView, chip, context)
        return containerView
    }

    override fun getTag(): String {
        return TAG
    }

    override fun getCardType(): String {
        return "email"
    }

    companion object {
        private const val TAG = "EmailSelectionViewHolder"

        /**
         * The e-mail button's click (EmailDataClickListener): a null hint is passed on as an empty
         * string, the Toast is shown only when no app can take the intent, and the card closes on
         * every click, whether or not a target app was found.
         */
        @JvmStatic
        fun onChipClicked(chip: ChipTextProvider, holder: EmailDataSelectionViewHolder, context: Context, view: View) {
            ContactShowUtil.showContactDetails(chip.getHint() ?: "", context) { isIntentAvailable ->
                // 应用不存在时，调起应用失败，提示Toast
                if (!isIntentAvailable) {
                    Toast.makeText(context, CardProcessR.string.hitouch_missing_app_toast, Toast.LENGTH_SHORT).show()
                }
            }
            holder.closeAction?.invoke()
        }
    }
}
