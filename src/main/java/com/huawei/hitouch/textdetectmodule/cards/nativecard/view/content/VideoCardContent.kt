/*
 * Builds the body view of a video card from one VideoNativeCardData. The layout and its child
 * views are resolved lazily, so the first call to getView inflates the layout, and every later
 * call binds again into that same instance. getView loads the poster and fills the score, type,
 * title, release and play-length fields. It also wires the click that reports the action and then
 * opens the video detail.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.isPositiveFloatNumber
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.isPositiveNumber
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.updateTextViewContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.VideoCardController
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.BorderView
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.ScoreView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class VideoCardContent(val context: Context, private val videoNativeCardData: VideoNativeCardData) :
        CardContent, KoinComponent {
    /**
     * Injected controller used both to open the detail page on click and to supply the optional
     * play-length text.
     */
    private val playVideoStrategy by inject<VideoCardController>()
    /**
     * Inflated once with no parent, and every child-view lazy below looks itself up inside this
     * instance.
     */
    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.video_card_content_layout, null)
    }
    private val scoreView: ScoreView by lazy { contentLayout.findViewById<ScoreView>(R.id.video_score) }
    private val videoTypeView: BorderView by lazy { contentLayout.findViewById<BorderView>(R.id.video_type) }
    private val videoTitle: TextView by lazy { contentLayout.findViewById<TextView>(R.id.video_title) }
    private val videoReleaseTime: TextView by lazy { contentLayout.findViewById<TextView>(R.id.video_release_time) }
    private val videoPlayTime: TextView by lazy { contentLayout.findViewById<TextView>(R.id.video_play_time) }
    private val videoPicture: ImageView by lazy { contentLayout.findViewById<ImageView>(R.id.video_picture) }

    // Formats a dash-separated date (year, year-month or year-month-day) with the matching localized pattern.
    private fun getChineseDate(date: String): String {
        if (date.isBlank()) {
            return ""
        }

        var chineseDate = date
        val splitRst = date.split('-')
        // Date "2021-05" splits into ["2021", "05"], size 2, and takes the year-month pattern. A
        // split of four or more parts matches no branch, so the raw date is returned unchanged.
        when (splitRst.size) {
            YEAR -> chineseDate = String.format(context.getString(R.string.video_time_year), splitRst[0])
            YEAR_MONTH -> chineseDate =
                    String.format(context.getString(R.string.video_time_year_month), splitRst[0], splitRst[1])
            YEAR_MONTH_DAY ->
                chineseDate = String.format(
                    context.getString(R.string.video_time_year_month_day),
                    splitRst[0], splitRst[1], splitRst[2]
                )
        }
        return chineseDate
    }

    private fun getVideoInfo(): String {
        // Only subVideoType "movie" takes the show pattern, and every other value, including
        // empty, takes the premiere pattern.
        var videoInfo =
            if (videoNativeCardData.subVideoType == "movie") {
                String.format(context.getString(R.string.video_show),
                    getChineseDate(videoNativeCardData.releaseDate))
            } else {
                String.format(context.getString(R.string.video_premiere),
                    getChineseDate(videoNativeCardData.releaseDate))
            }

        // The district suffix is appended only when districts is not blank, so without one the
        // text is just the date phrase.
        if (videoNativeCardData.districts.isNotBlank()) {
            videoInfo += String.format(context.getString(R.string.video_district), videoNativeCardData.districts)
        }

        return videoInfo
    }

    override fun getView(): View {
        // The click is reported before the detail is opened.
        contentLayout.setOnClickListener {
            get<NativeCardReporter>().reportClickVideoDetail(videoNativeCardData.subVideoType)
            playVideoStrategy.openVideoDetail(context, videoNativeCardData)
        }

        ImageLoader.createBuilder(context).apply {
            loadUrl(videoNativeCardData.logo)
            // The corner radius is given in dp and converted to pixels here.
            withRadius(BaseAppUtil.dpToPx(6.0f))
            withPlaceholder(R.drawable.baike_default)
            fitCenter()
            into(videoPicture)
        }

        // The score is set only when generalMark passes the integer or float positivity check, so
        // a value such as "8.5" becomes 8.5. Otherwise the score view keeps its layout state.
        if (videoNativeCardData.generalMark.isPositiveNumber() ||
            videoNativeCardData.generalMark.isPositiveFloatNumber()) {
            scoreView.setScore(videoNativeCardData.generalMark.toDouble())
        }

        // A blank types value leaves the type view untouched.
        if (videoNativeCardData.types.isNotBlank()) {
            videoTypeView.setContent(videoNativeCardData.types)
        }

        videoTitle.updateTextViewContent(videoNativeCardData.videoName)
        if (videoNativeCardData.releaseDate.isNotBlank()) {
            // getVideoInfo is reached only with a non-blank releaseDate, so its date phrase is
            // never built from an empty date here.
            videoReleaseTime.updateTextViewContent(getVideoInfo())
        }

        // A null length from the controller leaves the play-time view as inflated.
        playVideoStrategy.getVideoLengthInfo(context, videoNativeCardData)?.let {
            videoPlayTime.updateTextViewContent(it)
        }

        return contentLayout
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "VideoCardContent"
        /**
         * Part counts of a dash-split date, matched against splitRst.size in getChineseDate.
         */
        private const val YEAR = 1
        private const val YEAR_MONTH = 2
        private const val YEAR_MONTH_DAY = 3
    }
}
