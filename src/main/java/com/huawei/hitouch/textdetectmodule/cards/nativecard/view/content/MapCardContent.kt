/*
 * Builds the map result card body by lazily inflating a map layout and filling its name and
 * address text along with a fixed local map icon. Tapping the whole body opens the location.
 * getView returns the same inflated view on every call and replaces its click listener each time.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.LocationCardController
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.updateTextViewContent
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class MapCardContent(val context: Context, private val locationData: LocationData) : CardContent, KoinComponent {
    /**
     * Resolved lazily through Koin, so the controller is first looked up inside the click handler.
     */
    private val locationCardController: LocationCardController by inject()
    private val contentLayout by lazy {
        LayoutInflater.from(context).inflate(R.layout.map_content_layout, null)
    }
    private val mapName by lazy {
        contentLayout.findViewById<TextView>(R.id.map_name)
    }
    private val mapLocation by lazy {
        contentLayout.findViewById<TextView>(R.id.map_location)
    }
    private val mapPicture by lazy {
        contentLayout.findViewById<ImageView>(R.id.map_picture)
    }

    override fun getTag() = TAG

    override fun getView(): View {
        mapName.updateTextViewContent(locationData.addressName)
        mapLocation.updateTextViewContent(locationData.address)

        // Always shows the bundled map icon with 6 dp rounded corners, whatever the location data
        // holds.
        ImageLoader.createBuilder(context).apply {
            loadResource(R.drawable.ic_map)
            withRadius(BaseAppUtil.dpToPx(6.0f))
            into(mapPicture)
        }

        // Opens the map before reporting the click. The reporter is fetched from Koin on each
        // click rather than kept in a field.
        contentLayout.setOnClickListener {
            locationCardController.openMap(context, locationData)
            val reporter = get<NativeCardReporter>()
            reporter.reportClickMapCard()
        }
        return contentLayout
    }

    companion object {
        private const val TAG = "MapCardContent"
    }
}
