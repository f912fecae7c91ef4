/*
 * Shows a scanned link-type QR result: the text read from the host activity's intent goes into a
 * text view, and a LinkifyRunnable is posted on that view. Two buttons share one click handler.
 * One asks the presenter to open a page with the content, passing this fragment as the ErrorView
 * whose onStatus answers with a short toast. The other passes the activity, content and scan
 * status to the presenter. View creation and each click report an event tagged with the page name
 * mapped from the scan result code.
 */
package com.huawei.scanner.qrcodemodule.view

import android.os.Bundle
import android.view.LayoutInflater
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
import com.huawei.scanner.qrcodemodule.view2.ErrorView
import com.huawei.scanner.qrcodemodule.view2.ScanStatusPresenter
import com.huawei.uikit.phone.hwbutton.widget.HwButton
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.android.ext.android.inject

/**
 * 链接格式二维码扫码结果页面
 */
class UrlResultFragment : Fragment(), ErrorView, View.OnClickListener {
    private val presenter: ScanStatusPresenter by inject()

    /**
     * Lazy, so the activity is only required when a status message is first shown, after the
     * fragment is attached.
     */
    private val hwToast by lazy { ContextToast(requireActivity()) }

    private val reporter: ScanBigDataReporter by inject()

    /**
     * Read once from the host intent on first use. It is null if the activity or extra is missing;
     * onClick turns that into an empty string for one button but passes it unchanged to openPage.
     */
    private val resultContent by lazy { IntentExtraUtils.getStringExtra(activity?.intent, "result_content") }

    /**
     * The status is nested as a CodeScanStatus parcelable inside a Bundle extra. If either level
     * is missing the result is null, and callers then fall back to result code -1.
     */
    private val scanStat by lazy {
        val scanStatus = IntentExtraUtils.getParcelableExtra(activity?.intent, "scanQrCodeStatus_bundle") as Bundle?
        scanStatus?.getParcelable<CodeScanStatus>("scanQrCodeStatus")
    }

    private val resultMapper: ResultMapper by inject()

    private lateinit var resultView: View

    private lateinit var hwTextView: HwTextView

    private fun initView(inflater: LayoutInflater, container: ViewGroup?) {
        resultView = inflater.inflate(R.layout.url_result_layout, container, false)
        hwTextView = resultView.findViewById(R.id.detail_content)
        resultView.findViewById<HwButton>(R.id.open_page_copy_way).setOnClickListener(this)
        resultView.findViewById<HwButton>(R.id.open_url_way).setOnClickListener(this)
        hwTextView.text = resultContent
        // Posting runs the runnable later on the UI thread, after the text has been assigned
        // above.
        postDetailText(hwTextView)
    }

    private fun postDetailText(textView: TextView) {
        val linkifyRunnable = LinkifyRunnable(textView)
        textView.post(linkifyRunnable)
    }

    override fun onStatus(stringResId: Int) {
        hwToast.showShortRes(stringResId)
    }

    override fun onClick(v: View) {
        val resultCode: Int = scanStat?.resultCode ?: -1
        val pageName = resultMapper.mapSource(resultCode)
        when (v.id) {
            R.id.open_page_copy_way -> {
                presenter.openPage(resultContent, this)
                reporter.reportButtonClick("executor_copyurl", pageName)
            }
            R.id.open_url_way -> {
                // A missing status is replaced by a default CodeScanStatus, so the presenter
                // always gets non-null arguments here.
                presenter.onScanStatus(requireActivity(), resultContent ?: "", scanStat ?: CodeScanStatus())
                reporter.reportButtonClick("executor_web", pageName)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView")
        initView(inflater, container)
        val resultCode: Int = scanStat?.resultCode ?: -1
        reporter.reportQrTypeTransition("url", resultMapper.mapSource(resultCode))
        return resultView
    }

    companion object {
        private const val TAG = "UrlResultFragment"
    }
}
