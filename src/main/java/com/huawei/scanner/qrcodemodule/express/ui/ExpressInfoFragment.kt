/*
 * Shows a parcel tracking result that arrives in the hosting activity's intent as a JSON string
 * extra, filling the hooks of ExpressResultFragment. Each call to getDetailsBean parses that extra
 * again and replaces the raw state code with display text. getTrackingNodes builds on
 * getDetailsBean to turn the timestamped entries into ExpressTrackingNode items. The header view
 * is inflated once, lazily, in a tablet or phone variant, and updateSourceLayout loads the vendor
 * logo into it before handing control to the base class.
 */
package com.huawei.scanner.qrcodemodule.express.ui

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.util.JsonUtils
import com.huawei.hitouch.appcommon.R
import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse
import com.huawei.hitouch.appcommon.express.ExpressResultFragment
import com.huawei.hitouch.appcommon.express.ExpressTrackingNode
import com.huawei.hitouch.appcommon.express.ExpressUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.qrcodemodule.DrawableRes
import com.huawei.scanner.qrcodemodule.LayoutRes
import com.huawei.scanner.qrcodemodule.QrCodeResources
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ExpressInfoFragment : ExpressResultFragment() {

    companion object {
        /**
         * Maps response state codes to string resources. In getDetailsBean, a missing code or one
         * not listed here falls back to NO_EXPRESS.
         */
        private val STATE_CODES = mapOf(
                "NO_EXPRESS" to QrCodeResources.express_state_no_express,
                "CONSIGN" to QrCodeResources.express_state_consign,
                "ACCEPT" to QrCodeResources.express_state_accept,
                "TRANSPORT" to QrCodeResources.express_state_transport,
                "DELIVERING" to QrCodeResources.express_state_delivering,
                "CHECKAGENT" to QrCodeResources.express_state_check_agent,
                "AGENT" to QrCodeResources.express_state_agent,
                "FINISH" to QrCodeResources.express_state_finish,
                "REJECT" to QrCodeResources.express_state_reject,
                "FAILED" to QrCodeResources.express_state_failed,
                "RETURN" to QrCodeResources.express_state_return)
    }

    /**
     * Inflated on first access and then reused, so createHeaderLayout and updateSourceLayout work
     * on the same view. It uses activity at the time of that first access.
     */
    private val headerLayout: Lazy<LinearLayout> = lazy {
        val headerId = if (ScreenUtil.isTablet()) {
            LayoutRes.express_header_tablet
        } else {
            LayoutRes.express_header
        }

        LayoutInflater.from(activity).inflate(headerId, null) as LinearLayout
    }

    private fun getHeaderLayout(): LinearLayout {
        return headerLayout.value
    }

    /**
     * Returns null when the result_content extra is missing or empty, or when
     * ExpressUtil.isExpressResult rejects the parsed bean.
     */
    private fun parseResultContent(): ExpressInfoResponse? {
        val content = IntentExtraUtils.getStringExtra(activity?.intent,
                "result_content")
        if (TextUtils.isEmpty(content)) {
            return null
        }
        val response = JsonUtils.jsonToBean(content, ExpressInfoResponse::class.java)
        if (!ExpressUtil.isExpressResult(response)) {
            return null
        }
        return response
    }

    override fun createHeaderLayout(): LinearLayout {
        return getHeaderLayout()
    }

    /**
     * Overwrites details.state in place with resolved text. For example, TRANSPORT becomes the
     * text of express_state_transport, and an unknown value such as XYZ becomes the no-express
     * text. The bean is parsed fresh on each call, so a state is never resolved twice.
     */
    override fun getDetailsBean(): ExpressInfoResponse.ResultBean.DetailsBean? {
        val response = parseResultContent()
        val details = response?.result?.details
        val key = details?.state
        // The map values are non-null, so the elvis fallback on the next line only narrows the
        // type.
        val value = if (key != null && STATE_CODES.containsKey(key)) STATE_CODES[key] else STATE_CODES["NO_EXPRESS"]
        details?.state = ExpressUtil.getSimplifiedChineseStringResource(activity, value
                ?: QrCodeResources.express_state_no_express)
        return details
    }

    override fun getTrackingNodes(): List<ExpressTrackingNode> {
        val details = getDetailsBean()
        // A missing response, missing details or missing list each produce an empty list.
        val list = details?.trackingDetails
        // 防止列表返回为null
        return list?.map {
            // Times are read as fourteen digits, year through seconds, in UTC. A null time gives a
            // node with a null date, and a malformed one makes parse throw ParseException.
            val dataFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
            dataFormat.timeZone = TimeZone.getTimeZone("Etc/GMT+0");
            ExpressTrackingNode(it.time?.let { it1 -> dataFormat.parse(it1) }, it.context)
        } ?: listOf()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(LayoutRes.express_fragment, container, false)
    }

    override fun updateSourceLayout(detailsBean: ExpressInfoResponse.ResultBean.DetailsBean) {
        val icon = getHeaderLayout().findViewById<View>(R.id.icon) as ImageView
        val context = this.context
        // The logo loads only when a large logo URI exists and the fragment has a context.
        // Otherwise the icon keeps the visibility its layout gave it.
        if (detailsBean.vendorLogo?.vendorLogoLarge != null && context != null) {
            ImageLoader.createBuilder(context).apply {
                loadUri(Uri.parse(detailsBean.vendorLogo!!.vendorLogoLarge!!))
                withPlaceholder(DrawableRes.express_logo_default)
                rotate(DrawableRes.express_logo_default)
                withRadius(BaseAppUtil.dpToPx(4.0f))
                into(icon)
            }
            icon.visibility = View.VISIBLE
        }

        // The base class's handling runs after the icon has been set up.
        super.updateSourceLayout(detailsBean)
    }

}
