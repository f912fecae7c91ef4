/*
 * Shows one marketing image banner over a text-detection sheet, chosen by the page's trigger
 * source and fetched from TextMarketingFetcher. The parent sets width and title height through
 * FloatBanner, onViewCreated positions the ImageView, and a coroutine then loads, filters and
 * displays the banner. Two maps keyed by banner view hold what is shown and its
 * ExposureCalculator. Hide/show and pause/resume read these maps to hide or reshow banners and
 * report exposure. A click first goes through keyguard unlock, then jumps to the banner's target
 * and reports the click.
 */
package com.huawei.hitouch.textdetectmodule.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.common.jumpstrategy.JumpListener
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.common.jumpstrategy.NormalJumpStrategy
import com.huawei.hitouch.sheetuikit.banner.FloatBanner
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.banner.TextBannerResult.ContentResult
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.hagreport.business.BusinessBasicReporter
import com.huawei.scanner.common.hagreport.business.BusinessReportData
import com.huawei.scanner.common.hagreport.business.ExposureCalculator
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class TextBannerFragment : Fragment(), KoinComponent, FloatBanner {

    companion object {
        private const val TAG = "TextBannerFragment"
        private const val GALLERY_ENTRANCE = "GALLERY_ENTRANCE"
        private const val SCREEN_SHOT_ENTRANCE = "SCREEN_SHOT_ENTRANCE"
        private const val DOUBLE_FINGER_ENTRANCE = "DOUBLE_FINGER_ENTRANCE"
    }

    private var rootLayout: View? = null
    private var topBanner: ImageView? = null
    /**
     * Set when the banner is shown or reshown; a click reports the milliseconds elapsed since this
     * moment.
     */
    private var topBannerExposureTime: Long = 0
    private val textMarketingFetcher: TextMarketingFetcher by inject()
    private val textBannerReporter: TextBannerReporter by inject {
        parametersOf(context, lifecycleScope)
    }
    private val businessReporter: BusinessBasicReporter by inject()
    private var parentWidth = 0
    private var titleHeight = 0
    /**
     * Banner size and offsets are converted from dp to px on first use, so they are only read once
     * a context is available.
     */
    private val topBannerSize: Int by lazy {
        BaseAppUtil.dpToPx(56f)
    }
    private val topBannerBottomOffset: Int by lazy {
        BaseAppUtil.dpToPx(8f)
    }
    private val topBannerMarginEnd: Int by lazy {
        BaseAppUtil.dpToPx(96f)
    }
    /**
     * Read on first access from the host activity's "source_key" extra, and falls back to "NORMAL"
     * when that lookup yields null.
     */
    private val oriTriggerSource: String by lazy {
        IntentExtraUtils.getStringExtra(activity?.intent, "source_key")
            ?: "NORMAL"
    }

    // Maps the trigger source of the page to the banner position it shows.
    private val sourceTypeMap = mapOf(
        "NORMAL" to DOUBLE_FINGER_ENTRANCE,
        "PHOTO" to GALLERY_ENTRANCE,
        "SCREENSHOT" to SCREEN_SHOT_ENTRANCE,
        "SCREENSHOT_TEXT" to SCREEN_SHOT_ENTRANCE,
        "SCREENSHOT_MOSAIC" to SCREEN_SHOT_ENTRANCE,
        "SCREENSHOT_SHOPPING" to SCREEN_SHOT_ENTRANCE,
        "DEEP_LINK_SHOPPING" to DOUBLE_FINGER_ENTRANCE,
        "DEEP_LINK_TEXT" to DOUBLE_FINGER_ENTRANCE,
        "DEEP_LINK_QR_CODE" to DOUBLE_FINGER_ENTRANCE,
        "DEEP_LINK_NORMAL" to DOUBLE_FINGER_ENTRANCE,
        "DEEP_LINK_AR_TRANSLATOR" to DOUBLE_FINGER_ENTRANCE,
        "DEEP_LINK_TEXT_TRANSLATOR" to DOUBLE_FINGER_ENTRANCE,
        "DEEP_FULL_SCREEN_TRANSLATOR" to DOUBLE_FINGER_ENTRANCE,
        "DEEP_LINK_SCREEN_PROCESS" to DOUBLE_FINGER_ENTRANCE
    )
    /**
     * Banner view to the content it displays; filled only by showTopBanner and read by the click,
     * hide, show and pause paths.
     */
    private val showedBannerContent = mutableMapOf<View, TextBannerResult.ContentResult>()
    /**
     * One ExposureCalculator per shown banner view; lookups here may miss, and callers then skip
     * business reporting.
     */
    private val bannerExposureCalculators = mutableMapOf<View, ExposureCalculator>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView $id")
        rootLayout = inflater.inflate(R.layout.fragment_text_banner, container, false)
        topBanner = rootLayout?.findViewById(R.id.topBanner)
        return rootLayout
    }

    /**
     * Unhiding reshows banners whose date window is still open; hiding removes visible banners and
     * reports their exposure.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Logger.logInfo(TAG, "onHiddenChanged $hidden, $id")
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showAllValidBanner()
        } else {
            hideAllBanner()
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause $id, $isVisible")
        // Exposure is reported only when the fragment is visible; banners stay in their current
        // visibility state and are not hidden here.
        if (!isVisible) {
            return
        }
        // Skips banners that are not VISIBLE, so banners already hidden by hideAllBanner are not
        // reported twice.
        showedBannerContent.forEach { (bannerView, resultContent) ->
            if (bannerView.visibility != View.VISIBLE) {
                Logger.logInfo(TAG, "hideAllBanner banner not visible")
                return@forEach
            }
            val exposureCalculator = bannerExposureCalculators[bannerView] ?: return@forEach
            businessReportExposure(resultContent, exposureCalculator)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume $id, $isVisible")
        if (!isVisible) {
            return
        }
        // Restarts exposure timing for every recorded banner; this is the counterpart of the
        // exposure report made in onPause.
        showedBannerContent.keys.forEach { view ->
            bannerExposureCalculators[view]?.startExposure()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "onViewCreated $id")
        super.onViewCreated(view, savedInstanceState)
        val layoutParams = topBanner?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            // setTitleHeight and setParentWidth must run before this point, or the margins use 0.
            // Example at density 3 with titleHeight 200 and parentWidth 1080: topMargin = 200 + 24
            // - 168 = 56 and marginStart = 1080 - 168 - 288 = 624, so the banner's bottom sits 8dp
            // below the title and its end is 96dp from the parent's end.
            layoutParams.topMargin = titleHeight + topBannerBottomOffset - topBannerSize
            layoutParams.marginStart = parentWidth - topBannerSize - topBannerMarginEnd
            Logger.logInfo(TAG, "topBanner topMargin ${layoutParams.topMargin}, marginStart ${layoutParams.marginStart}")
        }
        // A recreated view begins with no recorded banners before the new fetch fills the map.
        showedBannerContent.clear()
        showTopBanner()
    }

    override fun setParentWidth(parentWidth: Int) {
        this.parentWidth = parentWidth
    }

    override fun setTitleHeight(titleHeight: Int) {
        this.titleHeight = titleHeight
    }

    override val fragment: Fragment
        get() {
            return this
        }

    /**
     * The banner's visibility is not set here, so it shows as the layout declares it; the returned
     * Job is not kept by the caller.
     */
    private fun showTopBanner(): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "showTopBanner enter")
            // A null result from the fetcher ends the coroutine with no banner and no report.
            val data = textMarketingFetcher.getData() ?: return@launch
            val triggerSource = getTriggerSource()
            // Keeps only results whose position matches the mapped entrance; when several match,
            // only the first is used.
            val result = data.bannerResults.filter {
                it.position == triggerSource
            }
            if (result.isEmpty()) {
                Logger.logInfo(TAG, "showTopBanner $triggerSource result is empty")
                return@launch
            }
            val contentResult = result[0]
            // Rejects content outside its date window or with an invalid action before anything is
            // loaded or reported.
            if (!isBannerDataValid(contentResult)) {
                return@launch
            }
            val view = topBanner ?: return@launch
            context?.let {
                ImageLoader.createBuilder(it).apply {
                    loadUrl(contentResult.imageUrl)
                    centerInside()
                    into(view)
                }
            }
            topBannerExposureTime = System.currentTimeMillis()
            // Resolved from Koin on first access in the next line, and stored so pause, hide and
            // click paths can report with it.
            val exposureCalculator: ExposureCalculator by inject()
            exposureCalculator.startExposure()
            bannerExposureCalculators[view] = exposureCalculator
            textBannerReporter.reportShowBanner(oriTriggerSource, contentResult)
            // Registered after the show report, so clicks and later lifecycle callbacks can look
            // up this content by its view.
            showedBannerContent[view] = contentResult
            // Taps go through JitterClickFilter with 400L, and only onSingleTap leads to the
            // unlock-then-jump flow.
            view.setOnClickListener(object : JitterClickFilter(400L) {
                override fun onSingleTap() {
                    Logger.logInfo(TAG, "click top banner")
                    handleBannerOnClick(view)
                }
            })
            Logger.logInfo(TAG, "showTopBanner end")
        }
    }

    private fun showAllValidBanner() {
        // Reshowing restarts the click timer, so a later click reports time since this reshow
        // rather than since the first display.
        topBannerExposureTime = System.currentTimeMillis()
        Logger.logInfo(TAG, "showAllValidBanner banner size: ${showedBannerContent.size}")
        for ((bannerView, resultContent) in showedBannerContent) {
            // Exposure timing restarts for every recorded banner, including expired ones that stay
            // hidden by the check below.
            bannerExposureCalculators[bannerView]?.startExposure()
            if (!isValidDate(resultContent.applyTime, resultContent.expiredTime)) {
                Logger.logInfo(TAG, "showAllValidBanner banner data expired")
                continue
            }
            // Only banners still inside their date window become VISIBLE and get a new show
            // report.
            bannerView.visibility = View.VISIBLE
            textBannerReporter.reportShowBanner(oriTriggerSource, resultContent)
        }
    }

    private fun jumpToBannerPage(bannerContainer: View) {
        // Nothing happens for a view that was never recorded as a shown banner.
        val contentResult = showedBannerContent[bannerContainer] ?: return
        val jumpListener = object : JumpListener {
            // Called by the jump strategy with the link type it used; the click report always
            // runs, and the business use report runs only when a calculator exists.
            override fun onJump(linkType: String) {
                Logger.logInfo(TAG, "jumpToBannerPage type: $linkType")
                textBannerReporter.reportClickBanner(
                    linkType, oriTriggerSource,
                    (System.currentTimeMillis() - topBannerExposureTime).toString(),
                    contentResult
                )
                val exposureCalculator = bannerExposureCalculators[bannerContainer] ?: return
                businessReportUse(contentResult, linkType, exposureCalculator)
            }
        }
        // Web URL, deep link and package are all passed in, and NormalJumpStrategy decides which
        // one to use.
        val jumpStrategyBean = JumpStrategyBean.Builder()
            .setUrl(contentResult.action.webUrl)
            .setDeepLinkUrl(contentResult.action.deepLink.url)
            .setPackageName(contentResult.action.deepLink.appPackage)
            .setJumpListener(jumpListener)
            .build()
        activity?.let { NormalJumpStrategy.jump(jumpStrategyBean, it) }
    }

    private fun handleBannerOnClick(bannerContainer: View) {
        // With no attached activity the click is ignored; otherwise the jump waits until the
        // unlock controller calls onContinue.
        activity?.let {
            val unlockController: UnlockController = get()
            unlockController.unlockWithActivity(it, object : ContinueCallback {
                override fun onContinue() {
                    jumpToBannerPage(bannerContainer)
                }
            })
        }
    }

    /**
     * Hides only banners that are currently VISIBLE and reports their exposure, so a second hide
     * reports nothing.
     */
    private fun hideAllBanner() {
        showedBannerContent.forEach { (bannerView, resultContent) ->
            if (bannerView.visibility != View.VISIBLE) {
                Logger.logInfo(TAG, "hideAllBanner banner not visible")
                return@forEach
            }
            bannerView.visibility = View.GONE
            val exposureCalculator = bannerExposureCalculators[bannerView] ?: return@forEach
            businessReportExposure(resultContent, exposureCalculator)
        }
    }

    /**
     * Both the date window and the action must be valid; each failure is logged under the
     * showTopBanner tag.
     */
    private fun isBannerDataValid(contentResult: ContentResult): Boolean {
        if (!isValidDate(contentResult.applyTime, contentResult.expiredTime)) {
            Logger.logInfo(TAG, "showTopBanner banner data expired")
            return false
        }
        if (!contentResult.action.isValid()) {
            Logger.logWarn(TAG, "showTopBanner action invalid")
            return false
        }
        return true
    }

    /**
     * Both times use the "yyyy-MM-dd HH:mm:ss" pattern; now must lie strictly between them, so a
     * banner is invalid at exactly its start or end instant.
     */
    private fun isValidDate(applyTime: String, expiredTime: String): Boolean {
        var isValid = false
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
            val startDate = sdf.parse(applyTime)
            val endDate = sdf.parse(expiredTime)
            Logger.logDebug(TAG, "startDate: $startDate endDate: $endDate")
            isValid = startDate != null
                && endDate != null
                && System.currentTimeMillis() > startDate.time
                && System.currentTimeMillis() < endDate.time
        } catch (e: ParseException) {
            Logger.logError(TAG, "resolve json data error!")
        }
        return isValid
    }

    private fun businessReportExposure(contentResult: ContentResult, exposureCalculator: ExposureCalculator) {
        // Runs in lifecycleScope, so the report is cancelled if the fragment's lifecycle is
        // destroyed before it finishes.
        lifecycleScope.launch(Dispatchers.Main) {
            businessReporter.reportExposure(convertBusinessReportData(contentResult), exposureCalculator)
        }
    }

    private fun businessReportUse(contentResult: ContentResult, linkType: String, exposureCalculator: ExposureCalculator) {
        // Same scope as the exposure report; linkType is passed through from the jump listener.
        lifecycleScope.launch(Dispatchers.Main) {
            businessReporter.reportUse(convertBusinessReportData(contentResult), linkType, exposureCalculator)
        }
    }

    private fun convertBusinessReportData(contentResult: ContentResult): BusinessReportData {
        // Fields are passed by position, so this order must match the BusinessReportData
        // constructor.
        return BusinessReportData(contentResult.activityId, contentResult.actionId,
            contentResult.abilityId, contentResult.needReceipt, contentResult.promotionTraceId,
            contentResult.exposureMonitorLink, contentResult.clickMonitorLink)
    }

    private fun getTriggerSource(): String {
        Logger.logInfo(TAG, "getTriggerSource source: $oriTriggerSource")
        // Example: "PHOTO" maps to GALLERY_ENTRANCE and "DEEP_LINK_TEXT" to
        // DOUBLE_FINGER_ENTRANCE; a source missing from the map returns "".
        return if (sourceTypeMap.containsKey(oriTriggerSource)) {
            sourceTypeMap[oriTriggerSource].orEmpty()
        } else {
            ""
        }
    }
}
