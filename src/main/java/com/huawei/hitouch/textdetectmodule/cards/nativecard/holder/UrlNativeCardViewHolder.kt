/*
 * Shows a card listing the URLs found in text. The root layout is inflated lazily and shared by
 * getView and bindData. bindData fills a ViewStub with the URL list layout, sets the icon and
 * title, and passes the URLs to a ListView through UrlListAdapter. reportShowCard reads a source
 * tag from the launching Activity's intent and hands it to a NativeCardReporter resolved through
 * Koin.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.bean.UrlListAdapter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.url.UrlNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ResourceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Native card listing the URLs found in the text.
 */
class UrlNativeCardViewHolder(private val context: Context) : NativeCardViewHolder, KoinComponent {
    /**
     * Inflated on first access with no parent, so it is built once and reused for every later
     * getView and bindData call.
     */
    private val rootView: ViewGroup by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.view_contact_native_card, null, false) as ViewGroup
    }

    override fun getCardType(): String = "url"

    override fun getView(): View = rootView

    override fun bindData(data: BaseNativeCardData) {
        if (data !is UrlNativeCardData) {
            return
        }
        // bindData relies on this stub still being in the hierarchy, because inflate() replaces
        // the stub with the inflated layout.
        val docCardViewStub = rootView.findViewById<ViewStub>(R.id.doc_card_content)
        with(docCardViewStub) {
            setLayoutResource(R.layout.doc_list_item_url_card_layout)
            inflate()
        }
        rootView.findViewById<ImageView>(R.id.doc_card_icon).setImageResource(R.drawable.ic_card_website)
        val docTitle = rootView.findViewById<TextView>(R.id.doc_card_title)
        docTitle.text = context.resources.getString(R.string.chinese_only_doc_type_web)
        // 设置卡片内容样式
        ResourceUtil.setHwTextSize(docTitle, "androidhwext:attr/textSizeBody3")
        ResourceUtil.applyTextAppearance(docTitle, "androidhwext:attr/textFontFamilyRegular")

        // This list is part of the layout the stub has just inflated, so it can only be found
        // after the inflate() step above.
        val urlListView: ListView = rootView.findViewById(R.id.doc_card_url_list)
        with(urlListView) {
            dividerHeight = 0
            // The qualified reference is needed because, inside with(urlListView), a bare context
            // would resolve to the ListView's own context.
            adapter = UrlListAdapter(this@UrlNativeCardViewHolder.context, data.urls)
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        // Defaults to "NORMAL". Only an Activity context has an intent to read, and a missing
        // extra falls back to the same default.
        var source = "NORMAL"
        if (context is Activity) {
            source = IntentExtraUtils.getStringExtra(context.intent, "source_key") ?: "NORMAL"
        }
        val nativeCardReporter = get<NativeCardReporter>()
        // Reports an empty string as the provider because this card has no provider.
        nativeCardReporter.reportShowServiceCard(getCardType(), "", source)
    }
}
