/*
 * Shows the products found for a scanned code as a clickable list, and shows loading,
 * unrecognized-code and network-failure states in a separate state view. The presenter is resolved
 * through Koin with this fragment as its view and the fragment's lifecycleScope. onCreateView
 * builds the views first and then asks the presenter to load the product info for the intent's
 * result string. The presenter answers through the CodeShoppingView callbacks. The product list
 * lives in one items list that the adapter reads and that item clicks pass back to the presenter.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CommodityItemBean
import com.huawei.scanner.qrcodemodule.codeshopping.contract.CodeShoppingPresenter
import com.huawei.scanner.qrcodemodule.codeshopping.contract.CodeShoppingView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class ShoppingResultFragment : Fragment(), AdapterView.OnItemClickListener, CodeShoppingView, KoinComponent {
    /**
     * Set in initResultView and returned from onCreateView; every lateinit view here must be set
     * before any presenter callback touches it.
     */
    private lateinit var resultView: View

    private lateinit var listView: ListView

    /**
     * Built over the same items instance, so appending to items and then calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    private lateinit var jdViewAdapter: CommodityAdapter

    private lateinit var abnormalView: AbnormalView

    /**
     * Koin's inject is lazy, so the presenter is created on first use, normally the
     * showCommodityInfo call in onCreateView, with this fragment and its lifecycleScope as
     * parameters.
     */
    private val presenter: CodeShoppingPresenter by inject { parametersOf(this, lifecycleScope) }

    /**
     * Shared state: the adapter renders it, and click handling passes it with the clicked position
     * to the presenter, so positions index straight into it.
     */
    private val items = ArrayList<CommodityItemBean>()

    /**
     * Read once from the host activity's intent and cached, so a retry sends exactly the same
     * value as the first request.
     */
    private val resultContent by lazy { IntentExtraUtils.getStringExtra(activity?.intent, "result_content") }

    private val retryListener = object : RetryListener {
        override fun onRetry() {
            // 重新走展示商品业务逻辑
            presenter.showCommodityInfo(resultContent)
            Logger.logInfo(TAG, "retry to get the data")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView")
        activity?.actionBar?.setTitle(R.string.code_shopping_title)
        initResultView(inflater, container)
        // Must come after initResultView, because the presenter may call showLoading or
        // showCommodityList, which use the lateinit views.
        presenter.showCommodityInfo(resultContent)
        return resultView
    }

    private fun initResultView(inflater: LayoutInflater, container: ViewGroup?) {
        resultView = inflater.inflate(R.layout.code_shopping_result_layout, container, false)
        abnormalView = resultView.findViewById(R.id.jd_scan_abnormal_state)
        abnormalView.setOnRetryListener(retryListener)
        listView = resultView.findViewById(R.id.list_view)
        listView.setOnItemClickListener(this)
        jdViewAdapter = CommodityAdapter(activity, items)
        listView.adapter = jdViewAdapter
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Logger.logInfo(TAG, "onItemClick position: " + position)
        BasicReporter.reportEvent(BaseAppUtil.getContext(), ScanConfig.ReportEventId.JINGDONG_CLICK_COMMODITY.code)
        // Does nothing when the fragment has no activity; inside run, this is the activity, not
        // the fragment.
        activity?.run {
            presenter.openCommodityPage(this, items, position)
        }
    }

    override fun showCommodityList(commodityItemBeans: ArrayList<CommodityItemBean>) {
        Logger.logInfo(TAG, "CommodityIten size: " + commodityItemBeans.size)
        // Appends to the existing entries rather than replacing them.
        items.addAll(commodityItemBeans)
        jdViewAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        // qr code result loading show
        abnormalView.setProgressBarVisibility(View.VISIBLE)
    }

    override fun hideLoading() {
        // qr code result loading hide
        abnormalView.setProgressBarVisibility(View.INVISIBLE)
    }

    override fun showRecognizeFailed() {
        abnormalView.setUnrecognizedViewVisibility(View.VISIBLE)
    }

    override fun showScanError() {
        abnormalView.setNetFailedViewVisibility(View.VISIBLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        BasicReporter.reportEvent(BaseAppUtil.getContext(), ScanConfig.ReportEventId.JINGDONG_CLICK_RETURN.code)
    }

    override fun onJdAppOpenFailed() {
        // Resolved through Koin each time this callback runs, not held as a field.
        val dedupToastHelper: DedupToastHelper by inject()
        dedupToastHelper.showMessageRes(activity, R.string.jd_app_open_failed)
    }

    /**
     * The callback type the state view accepts for its retry action; retryListener implements it.
     */
    interface RetryListener {
        fun onRetry()
    }

    companion object {
        private const val TAG = "CodeShoppingResultFragment"
    }
}
