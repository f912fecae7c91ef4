/*
 * Builds the view for an entry card showing a title, an optional abstract and a picture loaded
 * from a URL, with a default drawable as placeholder. The layout and its child views are inflated
 * lazily and then reused, so each getView call refills and returns the same view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent

class BaikeCommonCardContent(
    val context: Context,
    private val cardData: CommonCardData
) : CardContent, KoinComponent {

    companion object {
        private const val TAG = "BaikeCommonCardContent"
    }

    data class CommonCardData(val title: String, val abstract: String, val pictureUrl: String)

    /**
     * Inflated with no parent, so the layout's root view is returned unattached.
     */
    private val contentLayout: View by lazy { LayoutInflater.from(context).inflate(R.layout.baike_common_card_content_layout, null) }

    private val contentTitle: TextView by lazy { contentLayout.findViewById(R.id.common_content_title) }

    private val contentAbstract: TextView by lazy { contentLayout.findViewById(R.id.common_content_abstract) }

    private val contentPicture: ImageView by lazy { contentLayout.findViewById(R.id.common_content_picture) }

    override fun getView(): View {
        // Picture corners are rounded by 6dp converted to pixels, and the image is scaled to fit,
        // centered.
        ImageLoader.createBuilder(context).apply {
            loadUrl(cardData.pictureUrl)
            rotate(R.drawable.baike_default)
            withPlaceholder(R.drawable.baike_default)
            withRadius(BaseAppUtil.dpToPx(6f))
            fitCenter()
            into(contentPicture)
        }
        contentTitle.text = cardData.title
        // The abstract is only shown when it has visible text
        cardData.abstract.takeIf { it.isNotBlank() }?.let {
            contentAbstract.text = it
            contentAbstract.visibility = View.VISIBLE
        }
        return contentLayout
    }

    /**
     * Touches contentLayout, so calling this before getView still inflates the layout, and the
     * listener survives later getView calls because the same view is reused.
     */
    fun setContentOnClickListener(listener: View.OnClickListener) =
        contentLayout.setOnClickListener(listener)

    override fun getTag(): String = TAG
}
