/*
 * Shows a scanned plain-text result with clickable links and a single copy action in the action
 * bar. The text and the scan status are read lazily from the host activity's intent. onCreateView
 * inflates the layout, enables the options menu and reports the result type as "text". Selecting a
 * menu item calls ResultPresenter.openPage with the text and reports a copy click tagged with the
 * mapped source. Presenter status messages arrive through StatusView and appear as short toasts.
 */
package com.huawei.scanner.qrcodemodule.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.LinkifyRunnable
import com.huawei.scanner.qrcodemodule.result.ResultMapper
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.view2.ResultPresenter
import com.huawei.scanner.qrcodemodule.view2.StatusView
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * 文本结果页展示
 *
 */
class TextResultFragment : Fragment(), StatusView, KoinComponent {
    companion object {
        private const val TAG = "TextResultFragment"
    }

    private lateinit var resultView: View

    /**
     * Koin builds the presenter with this fragment as its parameter, the object that implements
     * StatusView.
     */
    private val presenter by inject<ResultPresenter> { parametersOf(this) }

    private val hwToast by lazy { ContextToast(requireActivity()) }

    private val analytics: ScanBigDataReporter by inject()

    private lateinit var hwTextView: HwTextView

    /**
     * A null extra becomes an empty string, so the view and the presenter never receive null.
     */
    private val resultContent: String by lazy { IntentExtraUtils.getStringExtra(activity?.intent, "result_content") ?: "" }

    /**
     * This is null when either the bundle or the entry is missing; callers then use result code
     * -1.
     */
    private val codeScanStatus: CodeScanStatus? by lazy {
        (IntentExtraUtils.getParcelableExtra(activity?.intent, "scanQrCodeStatus_bundle") as Bundle?)
            ?.getParcelable<CodeScanStatus>("scanQrCodeStatus")
    }

    private val statusMapper: ResultMapper by inject()

    override fun onStatus(stringResId: Int) {
        hwToast.showShortRes(stringResId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Logger.logInfo(TAG, "onCreateOptionsMenu")
        // Cleared first so that repeated menu creation does not stack duplicate copy items.
        menu.clear()
        val copyTitle: Int = R.string.menu_item_copy_title
        // The string resource id doubles as the item id.
        menu.add(0, copyTitle, 0, resources.getString(copyTitle))
            ?.setIcon(R.drawable.ic_public_copy)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id is not checked, so any selected item runs the copy path and its report; the
        // copy item is the only one this fragment adds.
        val resultCode = codeScanStatus?.resultCode ?: -1
        val executor = statusMapper.mapSource(resultCode)
        presenter.openPage(resultContent, this)
        analytics.reportButtonClick("executor_copy", executor)
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView")
        inflateResultView(inflater, container)
        // This call is required for the options menu callbacks above to be invoked.
        setHasOptionsMenu(true)

        val resultCode = codeScanStatus?.resultCode ?: -1
        analytics.reportQrTypeTransition("text", statusMapper.mapSource(resultCode))

        return resultView
    }

    private fun inflateResultView(inflater: LayoutInflater, container: ViewGroup?) {
        resultView = inflater.inflate(R.layout.fragment_text_result_layout, container, false)
        hwTextView = resultView.findViewById(R.id.detail_description)
        // The mask is applied when text is set, so it must be assigned before the text below, or
        // the text would show without links.
        hwTextView.autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES
        // Without LinkMovementMethod the link spans are drawn but do not respond to taps.
        hwTextView.movementMethod = LinkMovementMethod.getInstance()
        hwTextView.text = resultContent
        // Runs after the text is set, so the runnable works on the final content.
        postLinkify(hwTextView)
    }

    /**
     * 将 LinkifyRunnable 投递到文本控件的消息队列中执行
     */
    private fun postLinkify(textView: TextView) {
        // post queues the runnable on the view's message queue instead of running it now, so it
        // executes after the current work on the UI thread.
        textView.post(LinkifyRunnable(textView))
    }
}
