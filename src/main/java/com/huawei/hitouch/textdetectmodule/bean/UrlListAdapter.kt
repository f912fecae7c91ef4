/*
 * Shows a list of URL strings: each row is inflated once, holds its views in a ViewHolder stored
 * as the view's tag, and is rebound on every getView call. Clicking either the row or its browse
 * button reports a URL click and then opens that URL in a browser, but only after the injected
 * unlock controller lets the action continue.
 */
package com.huawei.hitouch.textdetectmodule.bean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ResourceUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * BasicAdapter for Url List View, create list item view and set up event handling
 */
class UrlListAdapter(context: Context,
                     data: List<String?>
               ) : BasicAdapter<String?>(context, data), KoinComponent {
    companion object {
        private const val TAG = "EmailListAdapter"
    }

    /**
     * Injected lazily through Koin, so it is first resolved on the first click rather than when
     * the adapter is built.
     */
    private val keyguardUnlock: UnlockController by inject()

    private data class ViewHolder(val url: TextView, val browseButton: View)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        Logger.i(TAG, "getView: position is $position")
        var view = convertView

        // create view according to my item XML if faced first time
        if (view == null) {
            view = createItemView()
        }
        // set viewHolder, click event, etc
        view.setOnClickListener {
            get<NativeCardReporter>().reportClickUrl()
            goToBrowserSecurity(position)
        }
        // This cast only holds for views made by createItemView, which always sets this tag; any
        // other convertView would throw a ClassCastException here.
        val viewHolder = view.tag as ViewHolder
        viewHolder.url.text = getItem(position)
        viewHolder.browseButton.setOnClickListener {
            get<NativeCardReporter>().reportClickUrl()
            goToBrowserSecurity(position)
        }
        return view
    }

    /**
     * create item view
     *
     * @return view for list
     */
    private fun createItemView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.url_list_item, null).apply {
            // Text size and font are applied once at inflation, so recycled rows keep this
            // styling.
            findViewById<TextView>(R.id.doc_card_url_list_url).apply {
                ResourceUtil.setHwTextSize(this, "androidhwext:attr/textSizeBody1")
                ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyRegular")
            }
            tag = ViewHolder(
                    findViewById(R.id.doc_card_url_list_url),
                    findViewById(R.id.doc_card_url_list_browse)
            )
        }
        return view
    }

    /**
     * go to browser after the keyguard is unlocked
     * @param position position of listened item
     */
    private fun goToBrowserSecurity(position: Int) {
        // The browser opens only inside onContinue, and the item is looked up by position at that
        // moment, not when the click happened.
        keyguardUnlock.unlockScreen(object : ContinueCallback {
            override fun onContinue() {
                BaseAppUtil.openBrowserUrl(context, getItem(position), true)
            }
        })
    }
}
