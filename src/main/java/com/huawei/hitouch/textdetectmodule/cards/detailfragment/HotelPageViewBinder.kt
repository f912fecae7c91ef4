/*
 * Fills an already-inflated hotel detail layout from cloud card data and wires its taps to click
 * reporting, third-party page jumps, map, taxi and dial actions, and fragment screens shown inside
 * the native card container. bind takes the first result's Data and passes it through initView,
 * initClickEvent, initThumbnail and initComments in turn. Each view is looked up lazily from
 * rootLayout the first time it is touched, so rootLayout must already contain the hotel layout.
 * Thumbnail and comment-image counts are capped by device type and orientation, and the same
 * thumbnail cap is applied again when a tap opens the picture preview.
 */
package com.huawei.hitouch.textdetectmodule.cards.detailfragment

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.huawei.base.JitterClickFilter as SingleClickListener
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.Data
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelDetailCardCloudData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.HotelCardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.LocationCardController
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.BorderView
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.NormalScoreView
import com.huawei.hitouch.textdetectmodule.view.HotelImageAccessibilityDelegate
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Locale

/**
 * Binds one hotel detail page; context may be null, in which case image loading, content
 * descriptions and click wiring are skipped and string lookups fall back to empty text.
 */
class HotelPageViewBinder(
    private val rootLayout: LinearLayout,
    private val context: Context?,
    private val inflater: LayoutInflater
) : KoinComponent {

    companion object {
        /**
         * Thumbnail cap on a tablet in landscape; IMAGE_PORTRAIT_NUM applies in every other case,
         * including a null context.
         */
        private const val IMAGE_LAND_NUM = 5
        private const val IMAGE_PORTRAIT_NUM = 3
        /**
         * Per-comment image cap on non-phone devices; PHONE_COMMENT_NUM is used when ScreenUtil
         * reports a phone.
         */
        private const val PAD_COMMENT_NUM = 5
        private const val PHONE_COMMENT_NUM = 4
        /**
         * At most this many comments are inflated, whatever the size of the data list.
         */
        private const val COMMENTS_NUM = 3
        /**
         * Given in dp and converted to pixels by BaseAppUtil.dpToPx each time an image is loaded.
         */
        private const val IMAGE_CORNER_DP = 4f
        private const val TAG = "HotelPage"

        /**
         * Star levels without a key here make the lookup return null, which leaves the star
         * TextView with no text.
         */
        private val STAR_HOTEL = mapOf(
            5 to "五星级酒店", 4 to "四星级酒店", 3 to "三星级酒店", 2 to "二星级酒店"
        )
    }

    /**
     * Koin resolves these collaborators lazily on first use, not when the binder is constructed.
     */
    private val locationCardController by inject<LocationCardController>()
    private val thirdUrlJumpStrategy by inject<ThirdPartyJumper>()
    private val nativeCardReporter by inject<NativeCardReporter>()

    /**
     * Each lazy lookup runs findViewById once on first access and caches the view for the life of
     * the binder.
     */
    private val header by lazy { rootLayout.findViewById<RelativeLayout>(R.id.header) }
    private val hotelTitle by lazy { rootLayout.findViewById<TextView>(R.id.hotel_title) }
    private val star by lazy { rootLayout.findViewById<TextView>(R.id.star) }
    private val scoreHotel by lazy { rootLayout.findViewById<NormalScoreView>(R.id.hotel_score) }
    private val address by lazy { rootLayout.findViewById<TextView>(R.id.address) }
    private val subAddress by lazy { rootLayout.findViewById<TextView>(R.id.sub_address) }
    private val taxiImage by lazy { rootLayout.findViewById<ImageView>(R.id.taxi) }
    private val phone by lazy { rootLayout.findViewById<TextView>(R.id.phone) }
    private val summary by lazy { rootLayout.findViewById<TextView>(R.id.summary) }
    private val summaryContent by lazy {
        rootLayout.findViewById<LinearLayout>(R.id.summary_content)
    }
    private val hotelImage by lazy { rootLayout.findViewById<ImageView>(R.id.hotel_image) }
    private val hotelImageContainer by lazy {
        rootLayout.findViewById<LinearLayout>(R.id.detail_image_container)
    }
    private val comments by lazy { rootLayout.findViewById<LinearLayout>(R.id.comments) }
    private val pictureMoreView by lazy { rootLayout.findViewById<LinearLayout>(R.id.picture_more) }
    private val commentsMoreView by lazy { rootLayout.findViewById<LinearLayout>(R.id.comment_more) }
    private val distanceText by lazy { rootLayout.findViewById<TextView>(R.id.distance) }
    private val distanceTip by lazy { rootLayout.findViewById<BorderView>(R.id.distance_tip) }
    private val hotelImageLine by lazy { rootLayout.findViewById<View>(R.id.image_line) }
    private val hotelImageHeader by lazy { rootLayout.findViewById<RelativeLayout>(R.id.image_header) }
    private val commentLine by lazy { rootLayout.findViewById<View>(R.id.comment_line) }
    private val commentHeader by lazy { rootLayout.findViewById<View>(R.id.comment_header) }

    /**
     * Formats the preview string with a 1-based position, so the child at index 0 is described as
     * image 1. Locale.ROOT keeps the number formatting independent of the device locale. The
     * accessibility delegate is created through Koin with the context as its parameter.
     */
    private fun bindImageContentDescription(view: View, imageIndex: Int) {
        context?.let {
            view.contentDescription = String.format(
                Locale.ROOT,
                it.resources.getString(R.string.hotel_image_preview),
                imageIndex + 1
            )
            view.accessibilityDelegate =
                get<HotelImageAccessibilityDelegate> { parametersOf(it) }
        }
    }

    /**
     * Uses the same default drawable as placeholder and error image, and rounds corners by
     * IMAGE_CORNER_DP converted to pixels.
     */
    private fun displayImageView(thumbnailUrl: String, view: ImageView) {
        context?.let {
            val option = ImageLoader.createBuilder(it)
            option.loadUrl(thumbnailUrl)
            option.withError(R.drawable.ic_big_default_photo)
            option.withPlaceholder(R.drawable.ic_big_default_photo)
            option.centerInside()
            option.withRadius(BaseAppUtil.dpToPx(IMAGE_CORNER_DP))
            option.into(view)
        }
    }

    /**
     * Returns 5 only when the device is a tablet and the configuration is landscape. A null
     * context makes the orientation comparison false, which yields 3.
     */
    private fun getMaxImageNum(): Int {
        return if (ScreenUtil.isTablet() && context?.resources?.configuration?.orientation ==
            Configuration.ORIENTATION_LANDSCAPE
        ) {
            IMAGE_LAND_NUM
        } else {
            IMAGE_PORTRAIT_NUM
        }
    }

    /**
     * Listeners are attached only when context is a FragmentActivity, because the preview and
     * summary taps need its supportFragmentManager. Every listener captures hotelInfo, so taps use
     * the data from the latest bind.
     */
    private fun initClickEvent(hotelInfo: Data) {
        if (context is FragmentActivity) {
            pictureMoreView.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    nativeCardReporter.reportClickSeeMoreHotelPicture()
                    thirdUrlJumpStrategy.jumpToThird(context, hotelInfo.hotelImgUrl)
                }
            })

            header.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    nativeCardReporter.reportClickHotelHtml()
                    thirdUrlJumpStrategy.jumpToThird(context, hotelInfo.hotelUrl)
                }
            })

            // Walks every child of the thumbnail container, not only those filled by
            // initThumbnail; each child is cast to ImageView.
            for (index in 0 until hotelImageContainer.childCount) {
                val imageView = hotelImageContainer.getChildAt(index) as ImageView
                imageView.setOnClickListener(object : SingleClickListener() {
                    override fun onSingleTap() {
                        nativeCardReporter.reportClickSeeMoreBigPicture()
                        // The cap is recomputed at tap time, so the orientation at that moment
                        // decides the list size. For example, 7 posters in portrait give the first
                        // 3.
                        val posterList = hotelInfo.posters.subList(
                            0,
                            hotelInfo.posters.size.coerceAtMost(getMaxImageNum())
                        )
                        // index is the tapped child's position and is passed as the preview's
                        // starting image.
                        val previewFragment = PicturePreviewFragment(
                            posterList,
                            hotelInfo.hotelImgUrl,
                            index
                        )
                        val transaction =
                            (context as FragmentActivity).supportFragmentManager.beginTransaction()
                        // Replacing the container and adding to the back stack lets Back return to
                        // this card.
                        transaction.replace(R.id.native_card_container, previewFragment)
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }
                })
            }

            comments.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    nativeCardReporter.reportClickSeeComments()
                    thirdUrlJumpStrategy.jumpToThird(context, hotelInfo.commentUrl)
                }
            })

            commentsMoreView.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    nativeCardReporter.reportClickSeeMoreComments()
                    thirdUrlJumpStrategy.jumpToThird(context, hotelInfo.commentUrl)
                }
            })

            subAddress.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    // The map and taxi actions build identical LocationData tagged "hotel" from
                    // the same hotel fields.
                    locationCardController.openMap(
                        context,
                        LocationData(
                            hotelInfo.hotelName,
                            hotelInfo.address,
                            hotelInfo.lat,
                            hotelInfo.lng,
                            "hotel",
                            hotelInfo.telephone
                        )
                    )
                }
            })

            taxiImage.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    locationCardController.takeTaxi(
                        context,
                        LocationData(
                            hotelInfo.hotelName,
                            hotelInfo.address,
                            hotelInfo.lat,
                            hotelInfo.lng,
                            "hotel",
                            hotelInfo.telephone
                        )
                    )
                }
            })

            phone.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    // Dashes are stripped before dialling, for example "010-1234" becomes
                    // "0101234".
                    locationCardController.dial(
                        context,
                        hotelInfo.telephone.replace("-", ""),
                        "hotel"
                    )
                }
            })

            summaryContent.setOnClickListener(object : SingleClickListener() {
                override fun onSingleTap() {
                    nativeCardReporter.reportClickJumpSummary()
                    // Opens the full summary for this hotel with the same replace-and-back-stack
                    // navigation as the picture preview.
                    val summaryFragment = HotelSummaryFragment(hotelInfo)
                    val transaction =
                        (context as FragmentActivity).supportFragmentManager.beginTransaction()
                    transaction.replace(
                        R.id.native_card_container,
                        summaryFragment
                    )
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            })
        }
    }

    /**
     * Removes previously added comment views first, so binding again does not stack duplicates.
     * When there are no comments, the header and divider are hidden and nothing is inflated.
     */
    private fun initComments(data: Data, inflater: LayoutInflater) {
        comments.removeAllViews()
        val commentMax = data.comments.size.coerceAtMost(COMMENTS_NUM)
        Logger.info(TAG, "comment size $commentMax")
        if (commentMax == 0) {
            commentHeader.visibility = View.GONE
            commentLine.visibility = View.GONE
            return
        }
        for (index in 0 until commentMax) {
            // Each comment row is inflated without a parent and added to the comments container at
            // the end of the loop.
            val commentInfo = inflater.inflate(R.layout.hotel_comment, null)

            commentInfo.findViewById<TextView>(R.id.user_name).text = data.comments[index].userName
            // The second argument of applyLargeFontSize differs per field: 14 for the name, 10 for
            // the date and 12 for the text.
            BaseAppUtil.applyLargeFontSize(commentInfo.findViewById(R.id.user_name), 14)

            commentInfo.findViewById<NormalScoreView>(R.id.score)
                .setScore(data.comments[index].score.toDouble())

            commentInfo.findViewById<TextView>(R.id.date).text = data.comments[index].date
            BaseAppUtil.applyLargeFontSize(commentInfo.findViewById(R.id.date), 10)
            commentInfo.findViewById<TextView>(R.id.comment).text = data.comments[index].brief
            BaseAppUtil.applyLargeFontSize(commentInfo.findViewById(R.id.comment), 12)

            // For example, a comment with 6 image URLs shows 4 on a phone and 5 elsewhere.
            val maxPictureNum = if (ScreenUtil.isPhone()) PHONE_COMMENT_NUM else PAD_COMMENT_NUM
            val commentImageMax = data.comments[index].imgUrls.size.coerceAtMost(maxPictureNum)
            val commentImage = commentInfo.findViewById<LinearLayout>(R.id.comment_img)
            if (commentImageMax == 0) {
                commentImage.visibility = View.GONE
            } else {
                commentImage.visibility = View.VISIBLE
                if (ScreenUtil.isPhone()) {
                    // On phones the first image slot is removed, so the slots filled below start
                    // from what was the second child.
                    commentImage.removeViewAt(0)
                }
                for (picIndex in 0 until commentImageMax) {
                    val imageView = commentInfo.findViewById<LinearLayout>(R.id.comment_img)
                        .getChildAt(picIndex) as ImageView
                    // Comment image URLs are stored without a scheme, so "https:" is prefixed
                    // before loading.
                    displayImageView(
                        "https:" + data.comments[index].imgUrls[picIndex],
                        imageView
                    )
                }
            }

            // The last row hides its separator so that no divider follows the final comment.
            if (index == commentMax - 1) {
                commentInfo.findViewById<View>(R.id.separator).visibility = View.GONE
            }
            comments.addView(commentInfo)
        }
    }

    /**
     * The container stays hidden while images are assigned and is shown only after the loop. With
     * no posters, the image header and divider are hidden and the container stays hidden.
     */
    private fun initThumbnail(data: Data) {
        hotelImageContainer.visibility = View.GONE
        val posterListSize = data.posters.size
        Logger.info(TAG, "poster size ${data.posters.size}")
        if (posterListSize == 0) {
            hotelImageLine.visibility = View.GONE
            hotelImageHeader.visibility = View.GONE
            return
        }
        // For example, 4 posters show all 4 on a landscape tablet but only 3 in portrait. Slots
        // beyond the count keep their layout defaults.
        val maxImageNum = posterListSize.coerceAtMost(getMaxImageNum())
        for (index in 0 until maxImageNum) {
            displayImageView(
                data.posters[index],
                hotelImageContainer.getChildAt(index) as ImageView
            )
            bindImageContentDescription(hotelImageContainer.getChildAt(index), index)
        }
        hotelImageContainer.visibility = View.VISIBLE
    }

    private fun initView(data: Data, hotelData: HotelNativeCardData) {
        hotelTitle.text = data.hotelName
        BaseAppUtil.applyLargeFontSize(hotelTitle, 16)
        star.text = STAR_HOTEL[data.starLevel]
        BaseAppUtil.applyLargeFontSize(star, 12)
        scoreHotel.setScore(data.score)
        address.text = data.address
        BaseAppUtil.applyLargeFontSize(address, 12)
        subAddress.text = data.address
        BaseAppUtil.applyLargeFontSize(subAddress, 12)
        // A positive distance shows the formatted distance and the "nearest" tip. Otherwise only
        // the "highest rated" tip is set, and the distance text's visibility is left as it is.
        if (hotelData.distance > 0) {
            distanceText.text = HotelCardContent.getDistance(hotelData.distance)
            BaseAppUtil.applyLargeFontSize(distanceText, 12)
            distanceText.visibility = View.VISIBLE
            distanceTip.setContent(context?.getString(R.string.restaurant_nearest) ?: "")
        } else {
            distanceTip.setContent(context?.getString(R.string.restaurant_highest_rated) ?: "")
        }
        phone.text = data.telephone
        BaseAppUtil.applyLargeFontSize(phone, 12)
        summary.text = data.about
        BaseAppUtil.applyLargeFontSize(summary, 12)

        // The exterior image is hidden before the load is requested and shown right after the
        // request is made.
        hotelImage.visibility = View.GONE
        displayImageView(data.hotelExteriorImg, hotelImage)
        hotelImage.visibility = View.VISIBLE
    }

    /**
     * Only the first entry of results is used, so results must not be empty, or the index access
     * throws.
     */
    fun bind(hotelInfo: HotelDetailCardCloudData, hotelData: HotelNativeCardData) {
        val data = hotelInfo.results[0].data
        initView(data, hotelData)
        initClickEvent(data)
        initThumbnail(data)
        initComments(data, inflater)
    }
}
