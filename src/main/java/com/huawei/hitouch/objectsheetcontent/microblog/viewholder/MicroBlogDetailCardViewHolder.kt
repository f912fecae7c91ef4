/*
 * Builds a microblog detail card view and tracks its promotion exposure. bindData inflates the
 * content stub into a lazily inflated base layout, then fills in the text, an image area supplied
 * by subclasses, the source line and click routing. The card tap and the stored image action both
 * jump through the deep link router and then report. checkCardVisible, onPause and onResume start
 * the exposure timer when the card becomes visible and report the exposure when that visible
 * period ends. Subclasses fetch the image action through getItemClickListener to wire their own
 * image views.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import routing.DeepLinkRouter
import microblog.hagreporter.HagPromotionReporter
import hotsearch.model.DetailUrl
import hotsearch.model.Image2
import hotsearch.model.PromotionInfo
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.hitouch.objectsheetcontent.microblog.MicroBlogCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogDetailData
import com.huawei.hitouch.objectsheetcontent.reporter.MicroBlogCardDataReporter
import com.huawei.scanner.common.hagreport.business.ExposureCalculator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Subclasses give the card type tag and build the image area.
 */
abstract class MicroBlogDetailCardViewHolder(val context: Context) : MicroBlogCardViewHolder, KoinComponent {
    /**
     * It is inflated with no parent on first access, from bindData or getView.
     */
    private val rootView by lazy {
        LayoutInflater.from(context).inflate(R.layout.microblog_base_layout, null, false) as ViewGroup
    }
    private val commercialReporter: HagPromotionReporter by lazy { get<HagPromotionReporter>() }
    private val exposureCalculator: ExposureCalculator by inject()
    /**
     * Holds the visibility seen at the last check. An exposure report is sent only when this goes
     * from true to false.
     */
    private var isLastVisible = false
    abstract val tag: String
    private var blogData: MicroBlogDetailData? = null
    private var imageClickListener: (() -> Unit)? = null

    companion object {
        const val TAG = "MicroBlogDetailCardViewHolder"
        private const val SOURCE_SUFFIX = "的微博"
        private const val SOURCE_PREFIX = "来源："
    }

    override fun bindData(data: MicroBlogBaseData) {
        // On a wrong type, blogData stays null, so later promotion reports receive null info.
        if (data !is MicroBlogDetailData) {
            Logger.error(TAG, "data type invalid")
            return
        }
        blogData = data
        val contentController = rootView.findViewById<ViewStub>(R.id.blog_card_content)
        contentController.layoutResource = R.layout.microblog_detail_content_layout
        // The content views looked up below exist only after this inflate, so it must run before
        // the apply calls.
        contentController.inflate()
        applyContent(data.content)
        // A null image list is passed to the subclass as an empty list.
        applyImage(data.displayImagesUrl.orEmpty(), data.jumpUrl)
        applySource(data.source)
        applyRouting(data.jumpUrl)
    }

    override fun checkCardVisible() {
        // This returns true when any part of the root view is on screen.
        val isVisible = rootView.getLocalVisibleRect(Rect())
        Logger.info(TAG, "checkCardVisible $isLastVisible to $isVisible")
        // An unchanged state does nothing, so repeated checks neither restart the timer nor report
        // twice.
        if (isLastVisible == isVisible) return
        if (isVisible) {
            exposureCalculator.startExposure()
        } else {
            commercialReporter.reportExposure(blogData?.promotionInfo, exposureCalculator)
        }
        isLastVisible = isVisible
    }

    override fun getCardType() = tag

    /**
     * Returning null hides the whole image container.
     */
    abstract fun getImageContent(imageList: List<Image2>?): View?

    private fun applyContent(content: String) {
        rootView.findViewById<TextView>(R.id.micro_blog_detail_text_content).text = content
    }

    private fun applyImage(imageList: List<Image2>, urlInfo: DetailUrl) {
        // The router is injected lazily with the context, so it is resolved on the first image
        // tap.
        val routingHelper: DeepLinkRouter by inject { parametersOf(context) }
        setOnImageClickListener {
            routingHelper.jump(urlInfo)
            reportData(routingHelper)
        }
        val adaptContainer = rootView.findViewById<ViewGroup>(R.id.image_container)
        val imageContent = getImageContent(imageList)
        if (imageContent != null) {
            // The container is cleared first, so it holds only the subclass content.
            adaptContainer.removeAllViews()
            adaptContainer.addView(imageContent)
        } else {
            adaptContainer.visibility = View.GONE
        }
    }

    private fun applyRouting(urlInfo: DetailUrl) {
        val routingHelper: DeepLinkRouter by inject { parametersOf(context) }
        // A tap on the card jumps to the same url as the image action, with the same reporting.
        rootView.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                routingHelper.jump(urlInfo)
                reportData(routingHelper)
            }
        })
    }

    private fun applySource(source: String) {
        // For a source "X", the text is the prefix, then X, then the suffix.
        rootView.findViewById<TextView>(R.id.micro_blog_source_content).text = SOURCE_PREFIX + source + SOURCE_SUFFIX
    }

    private fun reportData(deepLinkRouter: DeepLinkRouter) {
        val reporter: MicroBlogCardDataReporter by inject { parametersOf(context) }
        reporter.reportCardClick(tag)
        val promotionInfo: PromotionInfo? = blogData?.promotionInfo
        // Both promotion reports use the jump type the router gives after the jump.
        commercialReporter.reportUsage(promotionInfo, deepLinkRouter.getJumpType())
        commercialReporter.reportClick(promotionInfo, exposureCalculator, deepLinkRouter.getJumpType())
    }

    override fun getView(): View {
        // The exposure flag is reported every time the view is requested.
        commercialReporter.reportExposureFlag(blogData?.promotionInfo)
        return rootView
    }

    private fun setOnImageClickListener(listener: () -> Unit) {
        imageClickListener = listener
    }

    internal fun getItemClickListener(): (() -> Unit)? {
        return imageClickListener
    }

    override fun onPause() {
        Logger.info(TAG, "onPause isLastVisible: $isLastVisible")
        // This closes the open visible period, and the reset lets a later check or resume start a
        // new one.
        if (isLastVisible) {
            commercialReporter.reportExposure(blogData?.promotionInfo, exposureCalculator)
            isLastVisible = false
        }
    }

    override fun onResume() {
        val isVisible = rootView.getLocalVisibleRect(Rect())
        Logger.info(TAG, "onResume isVisible: $isVisible")
        // If the card is not visible, isLastVisible stays as it was, and a later checkCardVisible
        // starts exposure.
        if (isVisible) {
            exposureCalculator.startExposure()
            isLastVisible = isVisible
        }
    }
}
