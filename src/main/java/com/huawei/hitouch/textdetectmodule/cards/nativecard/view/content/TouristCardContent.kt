/*
 * Builds the body view of a tourist native card from TouristNativeCardData, using the same lazy
 * inflate-and-bind pattern as the sport card. getView sets the title and opening time. It passes
 * the score to ScoreView only when the score passes a numeric check, and it loads the logo image
 * when a URL is present. It also wires a click that opens an app through NormalCardController and
 * then reports the click. The package name sent on click is a constant, while the deep link and
 * web URL come from the card data.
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
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist.TouristNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NormalCardController
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.updateTextViewContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.ScoreView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class TouristCardContent(val context: Context, private val touristNativeCardData: TouristNativeCardData) : CardContent, KoinComponent {
    companion object {
        private const val TAG = "TouristCardContent"
        /**
         * Used as the target package for every tourist card click, whatever the card data
         * contains.
         */
        private const val TOURIST_CP_PACKAGE_NAME = "com.mfw.roadbook"
    }

    private val normalCardController: NormalCardController by inject()
    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.tourist_card_content_layout, null)
    }

    private val scoreView: ScoreView by lazy { contentLayout.findViewById<ScoreView>(R.id.tourist_score) }
    private val touristTitle: TextView by lazy { contentLayout.findViewById<TextView>(R.id.tourist_title) }
    private val touristOpenTime: TextView by lazy { contentLayout.findViewById<TextView>(R.id.open_time) }
    private val touristPicture: ImageView by lazy { contentLayout.findViewById<ImageView>(R.id.tourist_picture) }


    override fun getView(): View {
        touristTitle.updateTextViewContent(touristNativeCardData.poiName)
        if (touristNativeCardData.score.isPositiveFloatNumber() || touristNativeCardData.score.isPositiveNumber()) {
            scoreView.setScore(touristNativeCardData.score.toDouble())
        }
        touristOpenTime.updateTextViewContent(context.getString(R.string.tourist_open_time), touristNativeCardData.openTime)
        // A blank logo URL skips the image load, so the ImageView keeps whatever the layout sets.
        if (touristNativeCardData.logo.isNotBlank()) {
            ImageLoader.createBuilder(context).apply {
                loadUrl(touristNativeCardData.logo)
                withRadius(BaseAppUtil.dpToPx(6f))
                rotate(R.drawable.baike_default)
                withPlaceholder(R.drawable.baike_default)
                fitCenter()
                into(touristPicture)
            }
        }
        // Here the app is opened before the click is reported, so if openApp throws,
        // reportClickTouristCard is not reached.
        contentLayout.setOnClickListener {
            normalCardController.openApp(context, AppData(packageName = TOURIST_CP_PACKAGE_NAME,
                    deepLink = touristNativeCardData.deeplink,
                    url = touristNativeCardData.poiUrl))
            get<NativeCardReporter>().reportClickTouristCard()
        }
        // The same view instance is returned on every call, so it can be attached to only one
        // parent at a time.
        return contentLayout
    }

    override fun getTag(): String {
        return TAG
    }
}
