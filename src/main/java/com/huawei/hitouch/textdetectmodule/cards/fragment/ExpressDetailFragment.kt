/*
 * Shows one parcel's tracking detail inside a host activity, built from the ExpressNativeCardData
 * passed under the "data" argument. getDetailsBean turns that card data into a DetailsBean, and
 * getTrackingNodes and the header logic both work from it. updateSourceLayout picks a courier logo
 * through updateProviderLogo and, for one courier, makes the source row open that courier's app
 * through openCainiaoApp. onPostCreateView shows the activity's title and back icon, and the back
 * icon pops the fragment back stack. Helpers such as the jumper, the install check and the
 * reporter are fetched from Koin with get.
 */
package com.huawei.hitouch.textdetectmodule.cards.fragment

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.hwscrollerview.HwScrollerView
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse
import com.huawei.hitouch.appcommon.express.ExpressResultFragment
import com.huawei.hitouch.appcommon.express.ExpressTrackingNode
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeQueryIsAppInstalledStrategy
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeShowInstallDialogStrategy
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import org.koin.core.component.get
import java.text.SimpleDateFormat
import java.util.Locale

class ExpressDetailFragment : ExpressResultFragment() {
    /**
     * Inflated once, on first use, with no parent. The same header instance is returned by every
     * createHeaderLayout call, and the logo, arrow and divider lookups all search it.
     */
    private val headerLayout: LinearLayout by lazy {
        LayoutInflater.from(activity).inflate(R.layout.view_express_detail_header, null) as LinearLayout
    }

    private val sourceLayout by lazy {
        headerLayout.findViewById<ViewGroup>(R.id.source_layout)
    }

    /**
     * Looked up lazily in the host activity, so the click listener is attached only the first time
     * backIcon is read, which happens in showTitle. The lazy value stays null if there was no
     * activity then or the view is missing.
     */
    private val backIcon: ImageView? by lazy {
        val activity = activity
        activity?.findViewById<ImageView>(R.id.back)
            ?.apply {
                this.setOnClickListener(object : JitterClickFilter() {
                    override fun onSingleTap() {
                        activity?.supportFragmentManager?.popBackStack()
                        // Resets the host scroller to the top before the previous page shows
                        // again.
                        activity?.findViewById<HwScrollerView>(R.id.hwscroller)?.scrollTo(0, 0)
                        val count = activity?.supportFragmentManager?.backStackEntryCount ?: 0
                        // Hide the title bar once the last detail page is left
                        if (count <= 1) {
                            this@apply.visibility = View.GONE
                            titleView?.visibility = View.GONE
                        }
                    }
                })
            }
    }

    /**
     * Read from the arguments on each access. It is null when no "data" argument was set, and the
     * cast throws if the argument holds another type.
     */
    private val data: ExpressNativeCardData?
        get() {
            return arguments?.get("data") as ExpressNativeCardData?
        }

    private val titleView: TextView? by lazy {
        activity?.findViewById<TextView>(R.id.title)
    }

    // Couriers with a dedicated logo, or without a name, get no generic logo
    private fun checkExpressSource(detailsBean: ExpressInfoResponse.ResultBean.DetailsBean): Boolean {
        // A courier with no tracking entries never gets the generic logo, whatever its name.
        val trackingDetailsSize = detailsBean.trackingDetails?.size ?: 0
        if (trackingDetailsSize == 0) {
            return false
        }
        // A null cpName skips the name check and falls through to true. An empty name is treated
        // like the listed couriers.
        detailsBean.cpName?.let {
            when (it) {
                "", "京东", "中通快递", "圆通速递", "申通快递", "菜鸟裹裹", "顺丰速运", "韵达快递" -> return false
            }
        }
        return true
    }

    override fun createHeaderLayout(): LinearLayout? {
        return headerLayout
    }

    /**
     * Builds a new DetailsBean on each call by copying the time and text of every tracking entry,
     * plus the state text, company, number and source. Returns null when no card data was passed.
     * For example, response.state 3 becomes the text that parseStateDescription maps to 3.
     */
    override fun getDetailsBean(): ExpressInfoResponse.ResultBean.DetailsBean? {
        val data = data ?: return null
        return ExpressInfoResponse.ResultBean.DetailsBean().apply {
            trackingDetails = data.response.details.map { details ->
                ExpressInfoResponse.ResultBean.DetailsBean.TrackingDetailsBean().apply {
                    this.time = details.time
                    this.context = details.context
                }
            }
            this.state = parseStateDescription(data.response.state)
            this.vendorName = data.company
            this.trackingNo = data.number
            this.cpName = data.response.source
        }
    }

    /**
     * Opens a tracking link. With no package name, the url goes straight to ThirdPartyJumper. With
     * an installed package, the app is launched through a directive URL that carries the package
     * and the encoded url. Otherwise, an install dialog is offered for the package. A null context
     * or url ends the call after logging.
     */
    private fun openCainiaoApp(url: String?, packageName: String?) {
        val context = context
        if (context == null) {
            Logger.logError(TAG, "openCainiaoApp, context is null")
            return
        }
        Logger.logError(TAG, "openCainiaoApp, context is null")
        if (url == null) {
            Logger.logError(TAG, "openCainiaoApp, url is null")
            return
        }
        if (packageName == null || packageName.isEmpty()) {
            Logger.logUnsafe(TAG, "check app is install error")
            get<ThirdPartyJumper>().jumpToThird(context, url)
            return
        }
        if (get<NativeQueryIsAppInstalledStrategy>().isAppInstalled(packageName)) {
            Logger.logInfo(TAG, "installed packageName=$packageName")
            // The url is percent-encoded so that its own query characters stay inside the single
            // url parameter.
            val directiveUrl =
                "hiaction://com.huawei.hiaction/launchapp?pkg=$packageName&url=" +
                        NetworkUtil2.encodeUriComponent(url)
            get<NativeJumpActivityStrategy>().jumpActivity(context, directiveUrl)
        } else {
            Logger.logInfo(TAG, "not installed packageName=$packageName")
            get<NativeShowInstallDialogStrategy>().showInstallDialog(context, packageName)
        }
    }

    /**
     * Reading backIcon here is what first creates it and attaches its back-press listener.
     */
    private fun showTitle(title: String) {
        titleView?.text = title
        backIcon?.visibility = View.VISIBLE
        titleView?.visibility = View.VISIBLE
    }

    /**
     * Sets the vendor's large logo URI when one exists. A bundled drawable then replaces it for
     * the two special-cased names or, per checkExpressSource, the generic one. Each drawable path
     * needs at least one tracking entry. When no branch applies and there is no vendor logo, the
     * logo's visibility is left unchanged.
     */
    private fun updateProviderLogo(detailsBean: ExpressInfoResponse.ResultBean.DetailsBean) {
        val logo = headerLayout.findViewById<View>(com.huawei.hitouch.appcommon.R.id.icon) as ImageView
        detailsBean.vendorLogo?.vendorLogoLarge?.let {
            logo.setImageURI(Uri.parse(it))
            logo.visibility = View.VISIBLE
        }
        val trackingDetailsSize = detailsBean.trackingDetails?.size ?: 0
        if (trackingDetailsSize > 0 && detailsBean.cpName == "菜鸟裹裹") {
            context?.let {
                ImageLoader.createBuilder(it).apply {
                    loadResource(R.drawable.ic_hiboard_express_date_cainiaoguoguo)
                    withRadius(BaseAppUtil.dpToPx(4F))
                    into(logo)
                }
            }
            logo.visibility = View.VISIBLE
            // Only this courier's source row gets a tap action. The tap reads extras from the
            // current arguments and does nothing when they are absent.
            sourceLayout.setOnClickListener {
                data?.response?.extras?.let { extras ->
                    openCainiaoApp(extras.logisticsLink, extras.pkgName)
                }
            }
        } else if (trackingDetailsSize > 0 && detailsBean.cpName == "京东") {
            context?.let {
                ImageLoader.createBuilder(it).apply {
                    loadResource(R.drawable.ic_logo_express_jingdong)
                    withRadius(BaseAppUtil.dpToPx(4F))
                    into(logo)
                }
            }
            logo.visibility = View.VISIBLE
        } else if (checkExpressSource(detailsBean)) {
            context?.let {
                ImageLoader.createBuilder(it).apply {
                    loadResource(R.drawable.ic_hiboard_express_date_cainiaoguoguo)
                    withRadius(BaseAppUtil.dpToPx(4F))
                    into(logo)
                }
            }
            logo.visibility = View.VISIBLE
        }
    }

    override fun getTrackingNodes(): List<ExpressTrackingNode> {
        return getDetailsBean()?.trackingDetails?.map {
            // A new formatter is built for each entry. A null time gives a null date, and text in
            // any other pattern makes parse throw a ParseException.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            ExpressTrackingNode(
                it.time?.let { time -> format.parse(time) },
                it.context
            )
        } ?: emptyList()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.express_detail_layout, container, false)
    }

    /**
     * Resets the host scroller to the top as the detail page attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.findViewById<ScrollView>(R.id.hwscroller)?.scrollTo(0, 0)
    }

    /**
     * Only reports a dial event with the "express_detail" source. The number itself is not used
     * here.
     */
    override fun onPhoneNumberClick(phoneNumber: String) {
        get<NativeCardReporter>().reportDial("express_detail")
    }

    override fun onPostCreateView(view: View) {
        showTitle("快递详情")
    }

    /**
     * Logo selection runs before the base update. The arrow is shown only for the courier that has
     * a tap action, and the divider is hidden when there are no tracking entries. Neither view is
     * reset in the other cases, so any earlier visibility stays.
     */
    override fun updateSourceLayout(detailsBean: ExpressInfoResponse.ResultBean.DetailsBean) {
        updateProviderLogo(detailsBean)
        super.updateSourceLayout(detailsBean)
        val rightArrow = headerLayout.findViewById<View>(R.id.view_image_right_arrow)
        val trackingDetailsSize = detailsBean.trackingDetails?.size ?: 0
        if (trackingDetailsSize > 0 && detailsBean.cpName == "菜鸟裹裹") {
            rightArrow.visibility = View.VISIBLE
        }
        if (trackingDetailsSize <= 0) {
            headerLayout.findViewById<View>(R.id.express_data_cmp_divider_layout).visibility =
                View.GONE
        }
    }

    companion object {
        private const val TAG = "ExpressDetailFragment"

        // Maps the courier state code to its display text
        private fun parseStateDescription(state: Int): String {
            // Any code not listed falls back to the last, default text.
            return when (state) {
                102 -> "超时未取"
                10 -> "已超时"
                3 -> "已签收"
                5 -> "派送中"
                2 -> "疑难件"
                1 -> "已揽收"
                4 -> "已拒签"
                6 -> "已退回"
                0 -> "运输中"
                103 -> "快递员取出"
                100 -> "待取件"
                101 -> "已取件"
                else -> "暂无"
            }
        }
    }
}
