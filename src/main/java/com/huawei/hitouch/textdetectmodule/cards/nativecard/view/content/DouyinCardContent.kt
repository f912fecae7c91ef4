/*
 * Builds the content view of a Douyin card: a picture, an owner line and an optional abstract in a
 * lazily inflated layout. getView starts the image load through ImageLoader, fills the texts and
 * returns the layout. Repeated calls reuse the same view. setOnClickListener attaches to that same
 * layout and inflates it if getView has not run yet.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinNativeCardData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent

class DouyinCardContent(
        val context: Context,
        private val cardData: DouYinNativeCardData
) : CardContent, KoinComponent {
    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.douyin_card_content_layout, null)
    }

    private val contentTitle: TextView by lazy {
        contentLayout.findViewById<TextView>(R.id.douyin_content_title)
    }

    private val contentAbstract: TextView by lazy {
        contentLayout.findViewById<TextView>(R.id.douyin_content_abstract)
    }

    private val contentPicture: ImageView by lazy {
        contentLayout.findViewById<ImageView>(R.id.douyin_content_picture)
    }

    override fun getView(): View {
        ImageLoader.createBuilder(context).apply {
                loadUrl(cardData.image)
                rotate(R.drawable.baike_default)
                withPlaceholder(R.drawable.baike_default)
                withRadius(BaseAppUtil.dpToPx(6f))
        }.into(contentPicture)
        // The owner goes into the title view, while the card's title goes into the abstract view
        // below.
        contentTitle.text = cardData.owner
        // The abstract is made visible only for a non-null, non-blank title. Otherwise its
        // visibility stays as the layout defines it, and a blank title on a later call does not
        // hide it again.
        cardData.title?.takeIf { it.isNotBlank() }?.let {
            contentAbstract.text = it
            contentAbstract.visibility = View.VISIBLE
        }
        return contentLayout
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        contentLayout.setOnClickListener(listener)
    }

    override fun getTag(): String = TAG

    companion object {
        private const val TAG = "DouyinCardContent"
    }
}
