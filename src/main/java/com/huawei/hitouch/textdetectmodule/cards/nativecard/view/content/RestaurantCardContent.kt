/*
 * Builds the body of a restaurant result card: getView fills one inflated layout from
 * RestaurantNativeCardData and returns it. The child views are looked up lazily from that layout,
 * so repeated calls reuse one view tree. Each text field is filled and made visible only when its
 * value is present or positive, and the distance value also picks which label the distance tip
 * shows. A tap always hands the package, deep link and web URL to NormalCardController.openApp.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.AppData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.isPositiveFloatNumber
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.isPositiveNumber
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant.RestaurantNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NormalCardController
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.BorderView
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.ScoreView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil.dpToPx
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class RestaurantCardContent(val context: Context,
                                     private val restaurantNativeCardData: RestaurantNativeCardData) :
    CardContent, KoinComponent {
    companion object {
        private const val TAG = "RestaurantCardContent"
        /**
         * Meters per kilometer; it is both the switch point and the divisor in getDistance.
         */
        private const val KILOMETER = 1000
    }

    private val normalCardController: NormalCardController by inject()

    /**
     * Inflated once, on first access, with no parent; the lazy views below all search this
     * instance.
     */
    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.restaurant_card_content_layout, null)
    }

    private val scoreView: ScoreView by lazy {
        contentLayout.findViewById(R.id.restaurant_score)
    }

    private val title by lazy {
        contentLayout.findViewById<TextView>(R.id.restaurant_title)
    }

    private val type by lazy {
        contentLayout.findViewById<TextView>(R.id.restaurant_type)
    }

    private val averageConsumption by lazy {
        contentLayout.findViewById<TextView>(R.id.average_consumption)
    }

    private val restaurantDistance by lazy {
        contentLayout.findViewById<TextView>(R.id.restaurant_distance)
    }

    private val distanceTip by lazy {
        contentLayout.findViewById<BorderView>(R.id.restaurant_distance_tip)
    }

    private val restaurantPicture by lazy {
        contentLayout.findViewById<ImageView>(R.id.restaurant_picture)
    }

    // Below one kilometer the distance is shown in meters, otherwise in kilometers with two decimals.
    private fun getDistance(): String = if (restaurantNativeCardData.distance < KILOMETER) {
        val string = context.getString(R.string.restaurant_hotel_distance_meter)
        // For a distance of 850 the meter template receives the string "850".
        String.format(string, restaurantNativeCardData.distance.toString())
    } else {
        val string = context.getString(R.string.restaurant_hotel_distance_kilometer)
        // For a distance of 1234 this gives 1234f / 1000 = 1.234, formatted as "1.23";
        // String.format without a locale uses the device default, so the decimal separator can
        // differ.
        val distanceStr: String = String.format("%.2f", restaurantNativeCardData.distance.toFloat() / KILOMETER)
        String.format(string, distanceStr)
    }

    override fun getView(): View {
        // Fields that fail their check are left as inflated, keeping the layout's visibility;
        // applyLargeFontSize is applied only to fields that are shown.
        if (restaurantNativeCardData.shopName.isNotBlank()) {
            title.text = restaurantNativeCardData.shopName
            title.visibility = View.VISIBLE
            BaseAppUtil.applyLargeFontSize(title, 16)
        }

        if (restaurantNativeCardData.categoryName.isNotBlank()) {
            type.text = String.format(context.getString(R.string.restaurant_tpye), restaurantNativeCardData.categoryName)
            type.visibility = View.VISIBLE
            BaseAppUtil.applyLargeFontSize(type, 14)
        }

        if (restaurantNativeCardData.avgCost > 0) {
            // toInt drops any fractional part of the cost before formatting, so 45.9 would show as
            // 45.
            averageConsumption.text = String.format(context.getString(R.string.average_consumption), restaurantNativeCardData.avgCost.toInt().toString())
            averageConsumption.visibility = View.VISIBLE
            BaseAppUtil.applyLargeFontSize(averageConsumption, 14)
        }

        // setScore is called only when the rate's string form passes either helper check;
        // otherwise scoreView is left as inflated.
        if (restaurantNativeCardData.rate.toString().isPositiveFloatNumber() || restaurantNativeCardData.rate.toString().isPositiveNumber()) {
            scoreView.setScore(restaurantNativeCardData.rate)
        }

        // A positive distance shows the formatted distance and the nearest label; zero or a
        // negative value leaves the distance text as inflated and shows the highest rated label
        // instead.
        if (restaurantNativeCardData.distance > 0) {
            restaurantDistance.text = getDistance()
            restaurantDistance.visibility = View.VISIBLE
            BaseAppUtil.applyLargeFontSize(restaurantDistance, 10)
            distanceTip.setContent(context.getString(R.string.restaurant_nearest))
        } else distanceTip.setContent(context.getString(R.string.restaurant_highest_rated))

        if (restaurantNativeCardData.imgUrls.isNotEmpty()) {
            // Only the first image URL is used; if that entry is null, no picture is loaded even
            // when later entries exist.
            restaurantNativeCardData.imgUrls[0]?.let {
                ImageLoader.createBuilder(context).apply {
                    loadUrl(it)
                    withRadius(dpToPx(6f))
                    withPlaceholder(R.drawable.baike_default)
                    fitCenter()
                    into(restaurantPicture)
                }
            }
        }
        // Unlike the music card, the click listener is set on every call with no check on the
        // URLs.
        contentLayout.setOnClickListener {
            normalCardController.openApp(context, AppData(restaurantNativeCardData.meituanPackage, restaurantNativeCardData.deepLinkUrl, restaurantNativeCardData.webUrl))
        }

        return contentLayout
    }

    override fun getTag(): String = TAG
}
