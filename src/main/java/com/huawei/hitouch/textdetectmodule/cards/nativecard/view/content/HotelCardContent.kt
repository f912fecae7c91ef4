/*
 * Builds the hotel result card body by filling a reused restaurant card layout from a
 * HotelNativeCardData. The layout and its child views are created lazily, so the first call to
 * getView or setContentOnClickListener inflates it and later calls reuse the same instance.
 * getView writes each field only when its data passes a check, and any view whose data fails keeps
 * whatever the layout defines. The companion's getDistance turns a metre count into the distance
 * label text.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.isPositiveFloatNumber
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.isPositiveNumber
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.BorderView
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.ScoreView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent

class HotelCardContent(val context: Context, private val hotelNativeCardData: HotelNativeCardData) : CardContent, KoinComponent {

    /**
     * Inflated with a null parent, so the root's layout params are not resolved against any
     * container, and this one view is what getView returns on every call.
     */
    private val contentLayout by lazy {
        LayoutInflater.from(context).inflate(R.layout.restaurant_card_content_layout, null)
    }
    private val scoreView by lazy {
        contentLayout.findViewById<ScoreView>(R.id.restaurant_score)
    }
    private val title by lazy {
        contentLayout.findViewById<TextView>(R.id.restaurant_title)
    }
    private val type by lazy {
        contentLayout.findViewById<TextView>(R.id.restaurant_type)
    }
    private val restaurantDistance by lazy {
        contentLayout.findViewById<TextView>(R.id.restaurant_distance)
    }
    private val distanceTip by lazy {
        contentLayout.findViewById<BorderView>(R.id.restaurant_distance_tip)
    }
    private val restaurantLocation by lazy {
        contentLayout.findViewById<TextView>(R.id.restaurant_location)
    }
    private val restaurantPicture by lazy {
        contentLayout.findViewById<ImageView>(R.id.restaurant_picture)
    }

    override fun getTag() = TAG

    override fun getView(): View {
        if (hotelNativeCardData.hotelName.isNotBlank()) {
            title.text = hotelNativeCardData.hotelName
            title.visibility = View.VISIBLE
            BaseAppUtil.applyLargeFontSize(title, 16)
        }
        // getLevel only returns text for 2 to 5 stars, so a star level of 1 or above 5 passes the
        // first test but still leaves the type label untouched.
        if (hotelNativeCardData.starLevel > 0 && getLevel() != null) {
            type.text = getLevel()
            type.visibility = View.VISIBLE
            BaseAppUtil.applyLargeFontSize(type, 14)
        }

        // The float score is checked through its string form, and setScore runs only if either
        // string check accepts it.
        if (hotelNativeCardData.score.toString().isPositiveFloatNumber() ||
            hotelNativeCardData.score.toString().isPositiveNumber()
        ) {
            scoreView.setScore(hotelNativeCardData.score)
        }

        if (hotelNativeCardData.address.isNotBlank()) {
            restaurantLocation.text = hotelNativeCardData.address
            restaurantLocation.visibility = View.VISIBLE
            BaseAppUtil.applyLargeFontSize(restaurantLocation, 14)
        }

        // A positive distance fills the distance label and shows the nearest tip. Zero or a
        // negative value shows the highest-rated tip instead and leaves the distance label as the
        // layout defines it.
        if (hotelNativeCardData.distance > 0) {
            restaurantDistance.text = getDistance(hotelNativeCardData.distance)
            restaurantDistance.visibility = View.VISIBLE
            distanceTip.setContent(context.getString(R.string.restaurant_nearest))
            BaseAppUtil.applyLargeFontSize(restaurantDistance, 10)
        } else {
            distanceTip.setContent(context.getString(R.string.restaurant_highest_rated))
        }

        // The exterior image is requested only for a non-empty URL, with a default drawable as the
        // placeholder and 6 dp corners converted to pixels.
        if (hotelNativeCardData.hotelExteriorImg.isNotEmpty()) {
            ImageLoader.createBuilder(context).apply {
                loadUrl(hotelNativeCardData.hotelExteriorImg)
                rotate(R.drawable.baike_default)
                withPlaceholder(R.drawable.baike_default)
                fitCenter()
                withRadius(BaseAppUtil.dpToPx(6.0f))
                into(restaurantPicture)
            }
        }

        return contentLayout
    }

    private fun getLevel() = when (hotelNativeCardData.starLevel) {
        2 -> context.getString(R.string.restaurant_two_start)
        3 -> context.getString(R.string.restaurant_three_start)
        4 -> context.getString(R.string.restaurant_four_start)
        5 -> context.getString(R.string.restaurant_five_start)
        else -> null
    }

    /**
     * Reading contentLayout here inflates the layout if getView has not run yet, and the listener
     * stays on that same view after a later getView call.
     */
    fun setContentOnClickListener(listener: View.OnClickListener) {
        contentLayout.setOnClickListener(listener)
    }

    companion object {
        private const val TAG = "HotelCardContent"
        private const val KILOMETER = 1000

        /**
         * Under 1000 the raw metre count fills the metre string, so 850 gives "850". Otherwise the
         * count is divided by 1000 and rounded to two decimals, so 1234 gives "1.23" in the
         * kilometre string. String.format uses the default locale, so the decimal separator can be
         * a comma.
         */
        fun getDistance(distance: Int): String {
            return if (distance < KILOMETER) {
                String.format(BaseAppUtil.getAppContext().getString(R.string.restaurant_hotel_distance_meter), "$distance")
            } else {
                val value = String.format("%.2f", distance.toFloat() / KILOMETER)
                String.format(BaseAppUtil.getAppContext().getString(R.string.restaurant_hotel_distance_kilometer), value)
            }
        }
    }
}
