/*
 * Shows a floating toolbar with a single open-URL button for a URL chip. The lazily built view
 * empties the shared container and adds that button. A click asks UnlockController to unlock the
 * screen, then opens the chip's text in a browser through BaseAppUtil. The click is also reported.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.ActionStrings
import com.huawei.base.ViewIds
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Url浮窗操作
 *
 */
class UrlSelectionViewHolder(
    private val context: Context,
    private val rootLayout: ViewGroup,
    private val chip: CustomChip
) : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

  private val reporter: ChipToolbarReporter by inject()

  private val keyguardUnlock: UnlockController by inject()

  /**
   * Built on first access and shared by containerView and initListeners. It clears any earlier
   * buttons from the container.
   */
  private val view by lazy {
    val layoutView = rootLayout.findViewById<LinearLayout>(ViewIds.CHIP_FLOATING_TOOL_BAR_CONTAINER)
    layoutView?.removeAllViews()
    val contentView = createBtn(ActionStrings.TOOL_BAR_SELECTION_URL_OPEN, ViewIds.TOOL_BAR_SELECTION_URL_OPEN)
    layoutView?.addView(contentView)
    layoutView
  }

  override val containerView: LinearLayout
      get() {
        return view
      }

  override fun initListeners() {
    view?.findViewById<View>(ViewIds.TOOL_BAR_SELECTION_URL_OPEN)?.setJitterClickFilterListener {
      keyguardUnlock.unlockScreen(object : ContinueCallback {
        override fun onContinue() {
          // The chip text is read when the unlock continues, not when the button is clicked.
          BaseAppUtil.openBrowserUrl(context, chip.text.toString(), true)
        }
      })
      // Reported right after the unlock request, independent of whether the browser opens.
      reporter.reportClickToolbarBtn(350, 1)
    }
  }

  override val cardType: String
      get() {
        return "url"
      }

  override val tag: String
      get() {
        return TAG
      }

  companion object {
    private const val TAG = "UrlSelectionViewHolder"
  }
}
