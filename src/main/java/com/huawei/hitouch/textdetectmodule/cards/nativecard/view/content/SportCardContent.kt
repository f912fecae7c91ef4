/*
 * Builds the body view of a sport native card from SportNativeCardData. The layout is inflated
 * lazily, and each view field is a lazy lookup inside it, so the first getView call triggers
 * inflation. getView fills in the name, rank, coach and data-source text. It starts an image load
 * when an image URL is present. It also installs a click handler that reports the click and then
 * passes the card's package name, live SDK link and live web URL to NormalCardController. Koin
 * must be started before getView runs, because the controller and reporter are resolved from it.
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
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport.SportNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NormalCardController
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.updateTextViewContent
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class SportCardContent(val context: Context, private val sportNativeCardData: SportNativeCardData) : CardContent, KoinComponent {
    companion object {
        private const val TAG = "SportCardContent"
    }


    private val normalCardController: NormalCardController by inject()
    /**
     * Inflated once with no parent, so the root's XML layout attributes are not applied until a
     * parent supplies params. Later getView calls reuse this same view and rebind it.
     */
    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.sports_card_content_layout, null)
    }

    private val sportName: TextView by lazy { contentLayout.findViewById<TextView>(R.id.sport_name) }
    private val sportRank: TextView by lazy { contentLayout.findViewById<TextView>(R.id.sport_rank) }
    private val teamCoach: TextView by lazy { contentLayout.findViewById<TextView>(R.id.team_coach) }
    private val dataFrom: TextView by lazy { contentLayout.findViewById<TextView>(R.id.data_from) }
    private val sportPicture: ImageView by lazy { contentLayout.findViewById<ImageView>(R.id.sport_picture) }

    override fun getView(): View {
        sportName.updateTextViewContent(sportNativeCardData.name)
        sportRank.updateTextViewContent(sportNativeCardData.rankDesc)
        teamCoach.updateTextViewContent(context.getString(R.string.sport_coach), sportNativeCardData.coach)
        dataFrom.updateTextViewContent(context.getString(R.string.sport_data_form))

        // A blank image URL skips loading entirely, leaving the ImageView as the layout defines
        // it.
        if (sportNativeCardData.img.isNotBlank()) {
            ImageLoader.createBuilder(context).apply {
                loadUrl(sportNativeCardData.img)
                withRadius(BaseAppUtil.dpToPx(6f))
                rotate(R.drawable.baike_default)
                withPlaceholder(R.drawable.baike_default)
                fitCenter()
                into(sportPicture)
            }
        }
        // setOnClickListener replaces any earlier listener, so calling getView again does not
        // stack handlers.
        contentLayout.setOnClickListener {
            // The reporter is looked up from Koin on each click rather than held in a field.
            get<NativeCardReporter>().reportClickSportCard()
            normalCardController.openApp(
                context,
                AppData(packageName = sportNativeCardData.packageName,
                        deepLink = sportNativeCardData.liveSdkUrl,
                        url = sportNativeCardData.liveWebUrl)
            )
        }
        return contentLayout
    }

    override fun getTag(): String {
        return TAG
    }
}
