/*
 * Builds a microblog topic card from one base layout whose stub is filled with topic content, then
 * sets the title, introduction, counts, first usable image and a click route. bindData must run
 * before getView and before any click, because both read the promotion info kept in blogData.
 * onResume, checkCardVisible and onPause share isLastVisible to start exposure timing when the
 * card comes into view and report it when the card leaves view or the host pauses. A click jumps
 * through the deep-link router, then reports a card click plus promotion usage and click, each
 * with the router's jump type.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.hitouch.objectsheetcontent.microblog.MicroBlogCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogTopicData
import com.huawei.hitouch.objectsheetcontent.reporter.MicroBlogCardDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.hagreport.business.ExposureCalculator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import app.core.NumberFormatter
import routing.DeepLinkRouter
import hotsearch.model.DetailUrl
import hotsearch.model.Image2
import microblog.hagreporter.HagPromotionReporter

class MicroBlogTopicCardViewHolder(private val context: Context) : MicroBlogCardViewHolder, KoinComponent {
    companion object {
        const val TAG = "MicroBlogTopicCardViewHolder"
        private const val DISPLAY_CONTENT_PRE_SUFFIX = "#"
    }

    /**
     * Visibility seen at the last check; true means an exposure has been started and not yet
     * reported.
     */
    private var isLastVisible: Boolean = false

    private var blogData: MicroBlogTopicData? = null

    /**
     * Inflated once, on first access, without a parent; every getView call returns this same view.
     */
    private val rootView: ViewGroup by lazy {
        LayoutInflater.from(context).inflate(R.layout.microblog_base_layout, null, false) as ViewGroup
    }
    private val commercialReporter: HagPromotionReporter by lazy {
        get<HagPromotionReporter>()
    }
    private val exposureCalculator: ExposureCalculator by inject()
    private fun applyTittle(tittle: String) {
        rootView.findViewById<TextView>(R.id.blog_title).apply {
            // Wraps the title in the marker on both sides, so "News" shows as "#News#".
            text = "$DISPLAY_CONTENT_PRE_SUFFIX$tittle$DISPLAY_CONTENT_PRE_SUFFIX"
        }
    }

    private fun applyImage(imageUrlList: List<Image2?>?) {
        val imageView = rootView.findViewById<ImageView>(R.id.micro_blog_topic_image)
        // Keeps only entries with a non-blank large-image url; null entries drop out because the
        // safe calls yield null.
        val displayImage = imageUrlList?.filter {
            it?.largeSizeImage?.url.isNullOrBlank().not()
        }
        // If no entry survives, no load starts and the image view keeps its layout content.
        if (displayImage.isNullOrEmpty().not()) {
            val validImageUrl = displayImage?.first()?.largeSizeImage?.url
            Logger.logInfo(TAG, "image url added")
            // Only the first surviving image is loaded, with corners rounded by 8dp converted to
            // pixels.
            ImageLoader.createBuilder(context)
                .loadUri(Uri.parse(validImageUrl))
                .rotate(R.drawable.baike_default)
                .withPlaceholder(R.drawable.baike_default)
                .withRadius(BaseAppUtil.dpToPx(8f))
                .into(imageView)
        }
    }

    private fun applyBodyContent(content: String?) {
        rootView.findViewById<TextView>(R.id.blog_content).apply {
            text = content
        }
    }

    private fun applyFooter(viewCount: Int, commentCount: Int) {
        val formatText = "阅读${NumberFormatter.formatCount(viewCount)}  讨论${NumberFormatter.formatCount(commentCount)}"
        rootView.findViewById<TextView>(R.id.blog_footer).apply {
            text = formatText
        }
    }

    private fun applyRouting(deepLink: DetailUrl) {
        // Resolved lazily with this context as a parameter, so the router is first created inside
        // the click handler.
        val routingHelper: DeepLinkRouter by inject { parametersOf(context) }
        rootView.setOnClickListener(object: JitterClickFilter(){
            override fun onSingleTap() {
                // Jumps before reporting, so the jump type read in reportData comes from the same
                // router that made the jump.
                routingHelper.jump(deepLink)
                reportData(routingHelper)
            }
        })
    }

    private fun reportData(routingHelper: DeepLinkRouter) {
        val cardReporter: MicroBlogCardDataReporter by inject { parametersOf(context) }
        cardReporter.reportCardClick(TAG)
        // Null when no data is bound; it is passed on to the reporter unchanged.
        val promotionInfo = blogData?.promotionInfo
        commercialReporter.reportUsage(promotionInfo, routingHelper.getJumpType())
        commercialReporter.reportClick(promotionInfo, exposureCalculator, routingHelper.getJumpType())
    }

    override fun bindData(data: MicroBlogBaseData) {
        // Other data types are logged and ignored, leaving blogData and the views untouched.
        if (data !is  MicroBlogTopicData) {
            Logger.logError(TAG, "data type invalid")
            return
        }
        blogData = data
        // The stub leaves the hierarchy once inflated, so bindData is expected to run only once
        // per holder.
        rootView.findViewById<ViewStub>(R.id.blog_card_content).apply {
            setLayoutResource(R.layout.microblog_topic_content_layout)
            inflate()
        }
        applyTittle(data.title)
        applyBodyContent(data.introduction)
        applyFooter(data.viewCount, data.commentCount)
        applyImage(data.displayImageUrl)
        applyRouting(data.jumpUrl)
    }

    override fun getCardType(): String {
       return TAG
    }

    override fun getView(): View {
        // Reports the exposure flag on every getView call, with null promotion info if bindData
        // has not run.
        commercialReporter.reportExposureFlag(blogData?.promotionInfo)
        return rootView
    }

    override fun onResume() {
        // True when any part of the view is currently on screen.
        val isVisible = rootView.getLocalVisibleRect(Rect())
        Logger.logInfo(TAG, "onResume isVisible: $isVisible")
        if (isVisible) {
            exposureCalculator.startExposure()
            // Only set here when visible; if the card is hidden at resume, the earlier value is
            // kept.
            isLastVisible = isVisible
        }
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause isLastVisible: $isLastVisible")
        if (isLastVisible) {
            // Clearing the flag after reporting keeps a later pause from reporting the same
            // exposure again.
            commercialReporter.reportExposure(blogData?.promotionInfo, exposureCalculator)
            isLastVisible = false
        }
    }

    override fun checkCardVisible() {
        val isVisible = rootView.getLocalVisibleRect(Rect())
        Logger.logInfo(TAG, "checkCardVisible $isLastVisible to $isVisible")
        // Unchanged visibility means no event, so an exposure is never restarted or reported
        // twice.
        if (isLastVisible == isVisible) {
            return
        }
        if (isVisible) {
            exposureCalculator.startExposure()
        } else {
            commercialReporter.reportExposure(blogData?.promotionInfo, exposureCalculator)
        }
        isLastVisible = isVisible
    }

    fun getContext():Context = context
}
