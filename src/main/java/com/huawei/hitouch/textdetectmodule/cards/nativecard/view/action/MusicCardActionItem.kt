/*
 * Supplies a single play action view for a music card. A shared action layout is inflated lazily,
 * its button gets its label on first lookup, and getView attaches a click handler that opens the
 * music app and reports the click.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.AppData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.MusicData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NormalCardController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class MusicCardActionItem(val context: Context, private val musicData: MusicData) : CardAction, KoinComponent {
    companion object {
        private const val TAG = "MusicCardActionItem"
    }

    private val normalCardController: NormalCardController by inject()

    private val playCardActionView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.card_action_layout, null)
    }

    /**
     * The label is applied inside the lazy initializer, so it is set once, the first time getView
     * touches this field.
     */
    private val actionTextView: TextView by lazy {
        playCardActionView.findViewById<TextView>(R.id.native_card_action)
                .apply { this.text = this.context.getText(R.string.card_play) }
    }

    override fun getTag(): String = TAG

    override fun getView(): View {
        actionTextView.setOnClickListener {
            with(musicData) {
                // Opens the app from the card's package name and share URL, then reports the click
                // with the music type; the reporter is resolved from Koin on each click.
                normalCardController.directOpenApp(context, AppData(packageName, shareUrl, ""))
                get<NativeCardReporter>().reportClickPlayMusic(type)
            }
        }
        return playCardActionView
    }
}
