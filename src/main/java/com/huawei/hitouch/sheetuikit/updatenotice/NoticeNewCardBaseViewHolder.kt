/*
 * Base for notice cards: it builds a vertical card layout from the texts, image URL and buttons a
 * subclass supplies. Each read of view checks isAllowedToShow, rebuilds rootView from scratch and
 * then calls markFirstEnter. So every read of an allowed card rebuilds it and calls markFirstEnter
 * again, while a disallowed card neither builds nor marks.
 */
package com.huawei.hitouch.sheetuikit.updatenotice

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.imageconfig.ImageLoader

/**
 * A "what's new" card: title, description, an optional image and the buttons a subclass adds.
 * view is null while the card is not allowed to show; reading it when allowed builds the card and
 * marks it as seen.
 */
abstract class NoticeNewCardBaseViewHolder(private val context: Context) {
    val rootView: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    val view: View?
        get() {
            if (!isAllowedToShow()) {
                return null
            }
            bindCard()
            markFirstEnter()
            return rootView
        }

    abstract fun getButtonList(): List<View?>

    abstract fun isAllowedToShow(): Boolean

    abstract fun getTitleResourceId(): String

    abstract fun getDescriptionResourceId(): String

    abstract fun getImageURL(): String

    abstract fun markFirstEnter()

    abstract fun isLimitLength(): Boolean

    abstract fun getType(): String

    /**
     * Gives subclasses a centred, clickable TextView to use as a button; it joins the card only if
     * it is returned from getButtonList.
     */
    fun createOriginButtonView(): View {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            isClickable = true
        }
    }

    private fun bindCard() {
        // Clearing first keeps repeated reads of view from piling duplicate children onto
        // rootView.
        rootView.removeAllViews()
        // The returned strings are set directly as the text.
        rootView.addView(TextView(context).apply { text = getTitleResourceId() })
        rootView.addView(TextView(context).apply {
            text = getDescriptionResourceId()
            if (isLimitLength()) {
                maxLines = MAX_DESCRIPTION_LINES
                ellipsize = TextUtils.TruncateAt.END
            }
        })
        val imageUrl = getImageURL()
        // An empty URL leaves out the image view entirely, so cards without an image take no space
        // for one.
        if (imageUrl.isNotEmpty()) {
            val imageView = ImageView(context)
            rootView.addView(imageView)
            ImageLoader.createBuilder(context).loadUrl(imageUrl).into(imageView)
        }
        val buttonBar = LinearLayout(context).apply { gravity = Gravity.END }
        // Null entries from getButtonList are dropped; the other buttons keep their list order and
        // sit at the end side of the bar.
        getButtonList().filterNotNull().forEach { buttonBar.addView(it) }
        rootView.addView(buttonBar)
    }

    companion object {
        private const val MAX_DESCRIPTION_LINES = 2
    }
}
