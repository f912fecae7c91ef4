/*
 * Base fragment for a parcel tracking result screen. Subclasses supply the root view, header
 * layout, details bean and tracking nodes, and this class wires them together. onCreateView sets
 * the action bar title and builds the header with a no-info status. Only when a details bean
 * exists does it fill the status and carrier lines and the source line, then attach the header and
 * a node adapter to the ListView. Header views are found through listHeader, so createHeaderLayout
 * must return a layout that contains them. Phone-number taps in the list rows are forwarded to
 * onPhoneNumberClick.
 */
package com.huawei.hitouch.appcommon.express

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.hitouch.appcommon.R
import org.koin.core.component.KoinComponent
import java.util.Locale
import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse

abstract class ExpressResultFragment : Fragment(), KoinComponent {
    private var listHeader: LinearLayout? = null
    /**
     * Assigned in onCreateView before any helper runs; updateList looks up the ListView through
     * it.
     */
    private lateinit var resultView: View
    private var stateView: TextView? = null
    /**
     * The status text placed into the status template; updateHead also colors this substring.
     */
    private var stateDescription: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView")
        // A null root view makes onCreateView return null, with no title, header or list set up.
        val view: View = getView(inflater, container) ?: return null
        resultView = view
        // Order matters: initView must create listHeader before updateView, because its helpers
        // dereference the header and add it to the list.
        setActionTitle()
        initView()
        updateView()
        setHasOptionsMenu(true)
        onPostCreateView(resultView)
        return resultView
    }

    /**
     * Takes arguments, so it is an overload of Fragment.getView rather than an override; it
     * supplies the root for onCreateView.
     */
    protected abstract fun getView(inflater: LayoutInflater, container: ViewGroup?): View?

    open fun onPostCreateView(view: View) {}

    private fun setActionTitle() {
        activity?.actionBar?.setTitle(R.string.appbar_package_status)
    }

    abstract fun getTrackingNodes(): List<ExpressTrackingNode>

    abstract fun getDetailsBean(): ExpressInfoResponse.ResultBean.DetailsBean?

    open fun onPhoneNumberClick(phoneNumber: String) {}

    private fun initView() {
        Logger.logInfo(TAG, "initView")
        listHeader = createHeaderLayout()
        stateView = listHeader!!.findViewById<View>(R.id.express_state) as TextView
        // Starting with the no-info text means the header shows a status even when getDetailsBean
        // returns null.
        stateDescription = ExpressUtil.getSimplifiedChineseStringResource(activity, R.string.txt_package_status_noinfo)
        var stateResource: String = ExpressUtil.getSimplifiedChineseStringResource(activity, R.string.txt_package_status)
        stateResource = String.format(Locale.SIMPLIFIED_CHINESE, stateResource, stateDescription)
        stateView!!.text = stateResource
    }

    protected abstract fun createHeaderLayout(): LinearLayout?

    private fun updateHead(detailsBean: ExpressInfoResponse.ResultBean.DetailsBean) {
        Logger.logInfo(TAG, "updateHead")
        // A null state falls back to the no-info text, which is then placed into the status
        // template.
        var state: String = detailsBean.state
                ?: ExpressUtil.getSimplifiedChineseStringResource(activity, R.string.txt_package_status_noinfo)
        stateDescription = state
        state = ExpressUtil.getSimplifiedChineseStringResource(activity, R.string.txt_package_status)
        state = String.format(Locale.SIMPLIFIED_CHINESE, state, stateDescription)
        stateView!!.text = state
        // Applies the activated color to the stateDescription part of the formatted status.
        ExpressUtil.setForegroundColorSpan(stateView!!, stateDescription,
                activity?.let { ExpressUtil.getActivatedColorSpan(it) })
        val companyName = listHeader!!.findViewById<View>(R.id.express_company) as TextView
        val vendorName = detailsBean.vendorName
        // When vendorName is null or empty, the carrier line keeps its layout visibility.
        // Otherwise it shows the vendor and tracking number through the concatenation template.
        if (!TextUtils.isEmpty(vendorName)) {
            var resource = ExpressUtil.getSimplifiedChineseStringResource(activity, R.string.txt_concatenate_status)
            resource = String.format(Locale.SIMPLIFIED_CHINESE, resource, vendorName ,detailsBean.trackingNo)
            companyName.text = resource
            companyName.visibility = View.VISIBLE
        }
    }

    private fun updateList(detailsBean: ExpressInfoResponse.ResultBean.DetailsBean) {
        Logger.logInfo(TAG, "updateList")
        val items = getTrackingNodes()
        val detailList = resultView.findViewById<View>(R.id.express_detail_list) as ListView
        // The header is added as non-selectable, before the adapter is assigned. Each call adds it
        // again, so this must run only once per created view.
        detailList.addHeaderView(listHeader, null, false)
        detailList.visibility = View.VISIBLE
        // With no activity attached, the adapter is set to null and the list shows no rows.
        detailList.adapter = activity?.let { ExpressDetailListAdapter(it, items) { phoneNumber ->
                onPhoneNumberClick(phoneNumber) } }
    }

    /**
     * Open for subclasses. The source line is filled and shown only when cpName is non-empty, but
     * the divider layout is shown in every case.
     */
    protected open fun updateSourceLayout(detailsBean: ExpressInfoResponse.ResultBean.DetailsBean) {
        Logger.logInfo(TAG, "updateSourceLayout cp " + detailsBean.cp)
        val procurementDepartment = listHeader!!.findViewById<View>(R.id.cmp_name) as TextView
        if (!TextUtils.isEmpty(detailsBean.cpName)) {
            procurementDepartment.text = String.format(Locale.SIMPLIFIED_CHINESE,
                    ExpressUtil.getSimplifiedChineseStringResource(activity, R.string.txt_logistical_source), detailsBean.cpName)
            procurementDepartment.visibility = View.VISIBLE
        }
        val procurementDepartmentDivider = listHeader!!.findViewById<View>(R.id.express_data_cmp_divider_layout) as LinearLayout
        procurementDepartmentDivider.visibility = View.VISIBLE
    }

    private fun updateView() {
        Logger.logInfo(TAG, "updateView")
        // Without a details bean, the header keeps the no-info status and the list stays as the
        // layout defines it.
        val detailsBean = getDetailsBean() ?: return
        updateHead(detailsBean)
        updateSourceLayout(detailsBean)
        updateList(detailsBean)
    }

    companion object {
        private const val TAG = "ExpressResultFragment"
        private const val EXPRESS_STATE_STRING_MAP_CAPACITY = 11
        private const val PAD_MARGIN = 12
    }
}
