/*
 * Builds and drives a hot-news action button for a sheet from a MicroBlogServerResult, which is
 * lazily converted into a result bean used for the text, the accessibility description and
 * promotion reporting. Reading view inflates the layout, adds a hint dot while a stored preference
 * flag is unset, and applies the shadow, text, accessibility and click wiring. The view is hidden
 * when the display text is blank; otherwise an exposure flag is reported. A tap hides the dot,
 * stores the flag, reports the click and routes to the first full-search result's link.
 * onVisibleChanged times the exposure through the injected ExposureCalculator, which the click
 * reporting also uses.
 */
package com.huawei.hitouch.textdetectmodule.action

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.action.DotActionHolder
import com.huawei.hitouch.sheetuikit.action.RecommendActionReporter
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.converter.HotNewsResultConverter
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.common.hagreport.business.ExposureCalculator
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import routing.DeepLinkRouter
import hotsearch.model.DeepLink2
import hotsearch.model.DetailUrl
import hotsearch.model.MicroBlogServerResult
import microblog.hagreporter.HagPromotionReporter
import d.b.source.SourceTypeUtil

class HotNewsActionItem(val context: Context,
                        val serverResult: MicroBlogServerResult,
                        val maxWidth: Int) : DotActionHolder(), KoinComponent {
    companion object {
        const val TAG = "HotNewsActionItem"
        private const val DISPLAY_CONTENT_PRE_SUFFIX = "#"
        private const val ELEVATION = 35F
        private const val SIZE_PRIVACY_PROTECT_ACTION_BUTTON = 14F
        private const val TIMES_MAX = 2F
        private const val BUTTON_HOT_NEWS = "entertainment"
    }

    private var tipDot: ImageView? = null
    /**
     * Pixel value from a dimension resource. setContent subtracts it from maxWidth: with maxWidth
     * 600 and an offset of 144, the text gets a 456 px limit.
     */
    private val textContentMaxWidthOffSet by lazy {
        context.resources.getDimension(R.dimen.ui_48_dp)
    }
    private val sheetActionBigDataReporter: RecommendActionReporter by inject()
    /**
     * Stays 0 until setSelectedTab is called. The click report sends whatever value it holds at
     * tap time.
     */
    private var selectedTabIndex: Int = 0
    private val hotNewsResultConverter: HotNewsResultConverter by inject()
    /**
     * Converted once, on first access, and reused afterwards. The first access is usually
     * setContent, called from the view getter.
     */
    private val hotNewsResultBean by lazy {
        hotNewsResultConverter.convertToHotNewsResult(serverResult)
    }
    override val functionButtonType: String = BUTTON_HOT_NEWS
    override val tag: String = TAG
    /**
     * Built with this context as its parameter. Its jumpType is read after jump() to tag the usage
     * and click reports.
     */
    val routingHelper: DeepLinkRouter by inject {
        parametersOf(context)
    }

    override val finalWorkAfterExtraWorkExecute: () -> Unit = {}

    private val hagPromotionReporter: HagPromotionReporter by inject()

    private val exposureCalculator: ExposureCalculator by inject()

    private fun addShadow(view: View) {
        view.elevation = ELEVATION
        view.outlineSpotShadowColor = context.getColor(R.color.shadowColor)
        // The corner radius is read from resources each time the outline is queried. The outline
        // spans the view's current width and height, so the shadow follows the rounded shape.
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null && outline != null) {
                    val radius = context.resources.getDimension(R.dimen.ui_16_dp)
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
        }
    }

    /**
     * Checks only the display content. Whitespace-only text counts as blank and hides the button.
     */
    private fun isResultValid(): Boolean {
        if (hotNewsResultBean.displayContent.isBlank()) {
            Logger.error(TAG, "display content is empty")
            return false
        }
        return true
    }

    private fun onActionClicked() {
        // When the flag was already stored, no dot was created, so this does nothing and the
        // preference is not rewritten.
        tipDot?.let { view ->
            view.visibility = View.GONE
            PreferenceUtil.writeBooleanFlag("is_hot_news_action_clicked", true)
        }
    }

    /**
     * A chain of guards. Any failure logs and returns before routing, so no usage or click
     * promotion report is sent.
     */
    private fun onButtonClick() {
        if (!serverResult.hasValidResults(TAG)) {
            Logger.error(TAG, "serverResult is empty")
            return
        } else {
            val fullSearchResults = serverResult.result?.fullSearchResults
            if (fullSearchResults.isNullOrEmpty()) {
                Logger.error(TAG, "fullSearchResults is empty")
                return
            }
            // Only the first result is used, even when the list holds several.
            val fullSearchResult = fullSearchResults.firstOrNull()
            if (fullSearchResult == null) {
                Logger.error(TAG, "fullSearchResult is empty")
                return
            }
            val moreInfo = fullSearchResult.moreInfo
            if ((fullSearchResult.moreInfo?.isRouteEmpty() == true) || (moreInfo?.isRouteEmpty() == true)) {
                Logger.error(TAG, "moreInfo is empty")
                return
            }
            // The target carries both the deep-link URL and the web URL; either may be null.
            routingHelper.jump(
                DetailUrl(
                    DeepLink2("", "", "", "", 0, moreInfo?.deepLink?.url),
                    null,
                    moreInfo?.webUrl,
                ),
            )
            hagPromotionReporter.reportUsage(hotNewsResultBean.promotionInfo, routingHelper.jumpType)
            hagPromotionReporter.reportClick(
                hotNewsResultBean.promotionInfo,
                exposureCalculator,
                routingHelper.jumpType,
            )
        }
    }

    private fun setAccessibilityFeature(view: View) {
        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfo?,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.isClickable = true
                // Announced as a clickable Button. The description is the raw display content,
                // without the surrounding # marks.
                info?.className = Button::class.java.name
                info?.addAction(AccessibilityNodeInfo.ACTION_CLICK)
                info?.contentDescription = hotNewsResultBean.displayContent
            }
        }
    }

    private fun setContent(view: View?) {
        val hotNewsTextView = view?.findViewById<HwTextView>(R.id.hot_news)
        // Float arithmetic. If maxWidth is below the offset, the result is negative and the
        // default action width resource is used instead.
        val leftMaxWidth = maxWidth - textContentMaxWidthOffSet
        if (leftMaxWidth >= 0) {
            hotNewsTextView?.maxWidth = leftMaxWidth.toInt()
        } else {
            hotNewsTextView?.maxWidth =
                context.resources.getDimensionPixelSize(R.dimen.action_default_width)
        }
        // For display content "Weather" the shown text is "#Weather#".
        val displayContent =
            DISPLAY_CONTENT_PRE_SUFFIX + hotNewsResultBean.displayContent +
                DISPLAY_CONTENT_PRE_SUFFIX
        hotNewsTextView?.text = displayContent
        // Passes base size 14 and factor 2 to ScreenUtil, which decides the applied text size.
        ScreenUtil.setScaledTextSize(hotNewsTextView, SIZE_PRIVACY_PROTECT_ACTION_BUTTON, TIMES_MAX)
        hotNewsTextView?.isSelected = true
    }

    private fun setListener(view: View) {
        // Taps pass through JitterClickFilter with 400 as its argument; the action runs in
        // onSingleTap.
        view.setOnClickListener(object : JitterClickFilter(400) {
            override fun onSingleTap() {
                onActionClicked()
                // Falls back to NORMAL when the context is not an Activity or the intent has no
                // source_key extra.
                var sourceType = "NORMAL"
                if (context is Activity) {
                    sourceType = IntentExtraUtils.getStringExtraOrDefault(
                        context.intent,
                        "source_key",
                        "NORMAL",
                    )
                }
                Logger.info("HotNewsActionItem", "action clicked")
                // The click is reported before routing, so it is recorded even if a guard in
                // onButtonClick stops the jump.
                sheetActionBigDataReporter.reportClickActionButton(
                    BUTTON_HOT_NEWS,
                    selectedTabIndex,
                    SourceTypeUtil.toMajorSourceType(sourceType),
                )
                onButtonClick()
            }
        })
    }

    /**
     * Each read inflates a new view and may replace tipDot, so a click then affects only the most
     * recently created dot.
     */
    override val view: View get() {
        val v = LayoutInflater.from(context).inflate(R.layout.hot_news_action_layout, null)
        // Show the hint dot until the action has been clicked once
        if (!PreferenceUtil.readBooleanOrDefault("is_hot_news_action_clicked", false)) {
            tipDot = getDotView(context)
            if (v is ViewGroup) {
                v.addView(tipDot)
            }
        }

        addShadow(v)
        setContent(v)
        setAccessibilityFeature(v)
        setListener(v)
        // A hidden view still has its listener and delegate attached; only the exposure flag
        // report is skipped.
        if (!isResultValid()) {
            v.visibility = View.GONE
        } else {
            hagPromotionReporter.reportExposureFlag(hotNewsResultBean.promotionInfo, true)
        }
        return v
    }

    // Hidden for photo, screenshot and browser sources
    override suspend fun isAllowedToShow(): Boolean {
        // Uses the same source lookup and NORMAL fallback as the click handler.
        val source: String = if (context is Activity) {
            IntentExtraUtils.getStringExtraOrDefault(
                context.intent,
                "source_key",
                "NORMAL",
            )
        } else {
            "NORMAL"
        }
        Logger.info(TAG, "source is:$source")
        // Exact, case-sensitive matches: "PHOTO" returns false and "NORMAL" returns true.
        return !((source == "PHOTO") || (source == "SCREENSHOT_TEXT")
            || (source == "SCREENSHOT_SHOPPING") ||
            (source == "LONG_SCREEN_SHOT") || (source == "browser"))
    }

    /**
     * Showing starts exposure timing; hiding reports the exposure measured by the same calculator.
     */
    fun onVisibleChanged(visible: Boolean) {
        Logger.info(TAG, "onVisibleChanged " + visible)
        if (visible) {
            exposureCalculator.startExposure()
        } else {
            hagPromotionReporter.reportExposure(hotNewsResultBean.promotionInfo, exposureCalculator)
        }
    }

    /**
     * No work is done for this callback here.
     */
    override fun reportForShow(maskStatus: MultiObjectMaskStatus, number: Int?) {
    }

    /**
     * The close function is not stored or used.
     */
    override fun setExtraWorkWhenItemClick(closeFunction: (String) -> Unit) {
    }

    /**
     * Only stores the index for later click reports.
     */
    override fun setSelectedTab(tabIndex: Int) {
        selectedTabIndex = tabIndex
    }
}
