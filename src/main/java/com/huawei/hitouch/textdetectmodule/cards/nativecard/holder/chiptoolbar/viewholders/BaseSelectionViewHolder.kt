/*
 * Base for toolbar view holders attached to a segment-card chip. Subclasses supply the card type,
 * log tag, button container and listeners, and then call initialize. initialize first checks that
 * the chip's card info matches this holder's type. It then registers a one-shot layout listener
 * that shifts the toolbar left when it would overflow the chip's parent, wires the listeners and
 * sends a show report. createBtn inflates a labelled toolbar button for subclasses to place in the
 * container.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseSelectionViewHolder(private val context: Context, private val rootLayout: ViewGroup, private val chip: CustomChip) :
        KoinComponent {
    private val reporter: ChipToolbarReporter by inject()

    /**
     * cardType
     */
    open val cardType: String
        get() = "invalid"

    /**
     * tag
     */
    abstract val tag: String

    /**
     * container view
     */
    abstract val containerView: LinearLayout

    /**
     * button 点击回调
     */
    abstract fun initListeners()

    /**
     * bind data
     */
    private fun bindData() {
        initListeners()
        reportShowCard()
    }

    /**
     * 展示后上报
     */
    private fun reportShowCard() {
        // The default "invalid" type, which stays when a subclass does not override cardType,
        // suppresses the show report.
        if (cardType != "invalid") {
            reporter.reportShowToolbar(cardType, ChipToolbarReporter.SOURCE_PANEL_SEGMENT_NATIVE_CARD)
        }
    }

    /**
     * 加载后执行一次重新定位
     * @param parent LinearLayout
     */
    private fun repositionToolBar(parent: LinearLayout) {
        val observer = parent.viewTreeObserver
        observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val flParent = chip.parent as? ViewGroup
                val parentWidth = flParent?.width ?: 0
                // The toolbar is shifted only when its right edge, chip.x plus its width, reaches
                // the parent width while the toolbar still fits; for example, parent 1000, chip.x
                // 700 and toolbar 400 give leftMargin 600, flush right.
                if (parentWidth <= chip.x + parent.width && parentWidth >= parent.width) {
                    val view = rootLayout.findViewById<View>(ViewIds.chipToolbar)
                    val layoutParams = view?.layoutParams as? FrameLayout.LayoutParams
                    layoutParams?.leftMargin = parentWidth - parent.width
                    view?.layoutParams = layoutParams
                }
                // Removing the listener after the first pass adjusts the margin once instead of on
                // every later layout.
                observer.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * 创建按钮
     * @param textId int
     * @param imageId int
     * @return View
     */
    internal fun createBtn(textId: Int, imageId: Int): View {
        val btnView = LayoutInflater.from(context).inflate(CommonIds.toolbarButton, null,
                false) as LinearLayout
        val function = btnView.findViewById<TextView>(ViewIds.buttonText)
        function.text = context.getText(textId)
        function.contentDescription = context.getText(textId)
        // The button's view id is set to the image id, so subclasses can tell buttons apart by
        // that id.
        btnView.id = imageId

        // With extra-large font on, the label size is recalculated from a base of 14.
        if (BaseAppUtil.isExtraLargeFont()) {
            BaseAppUtil.setTextSizeLarge175(function, DEFAULT_FONT_SIZE)
        }
        return btnView
    }

    /**
     * 初始化
     */
    internal fun initialize() {
        // On a mismatch, this logs and returns before any layout hook, listener or report is set
        // up.
        if (chip.chipCardInfo.cardType != cardType) {
            Logger.error(tag, "wrong type")
            return
        }
        repositionToolBar(containerView)
        bindData()
    }

    companion object {

        private const val DEFAULT_FONT_SIZE = 14
    }
}
