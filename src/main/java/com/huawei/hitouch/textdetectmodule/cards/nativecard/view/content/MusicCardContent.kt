/*
 * Builds the body of a music result card: getView fills one inflated layout from MusicData and
 * returns it. Each child view is looked up from that same layout on first use, so repeated getView
 * calls work on one shared view tree. The cover picture and the tap action are added only when the
 * data allows them, and a tap reports the click before handing control to NormalCardController.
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
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.MusicData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NormalCardController
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.updateTextViewContent
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil.dpToPx
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

internal class MusicCardContent(val context: Context, private val musicData: MusicData) : CardContent, KoinComponent {
    private val normalCardController: NormalCardController by inject()

    /**
     * Inflated once, on first access, with no parent; every lazy view below and each getView
     * result come from this instance.
     */
    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.music_card_content_layout, null)
    }

    private val musicName by lazy {
        contentLayout.findViewById<TextView>(R.id.music_name)
    }

    private val albumName by lazy {
        contentLayout.findViewById<TextView>(R.id.albumName_name)
    }

    private val musicSinger by lazy {
        contentLayout.findViewById<TextView>(R.id.music_singer)
    }

    private val musicTime by lazy {
        contentLayout.findViewById<TextView>(R.id.music_time)
    }

    private val musicLanguage by lazy {
        contentLayout.findViewById<TextView>(R.id.music_language)
    }

    private val musicPicture by lazy {
        contentLayout.findViewById<ImageView>(R.id.music_picture)
    }

    override fun getView(): View {
        // A blank title leaves musicName untouched, so it keeps whatever visibility the layout
        // gives it.
        if (musicData.musicTitle.isNotBlank()) {
            musicName.text = musicData.musicTitle
            musicName.visibility = View.VISIBLE
        }
        albumName.updateTextViewContent(context.getString(R.string.music_album), musicData.album)
        musicSinger.updateTextViewContent(context.getString(R.string.music_singer), musicData.singer)
        musicTime.updateTextViewContent(context.getString(R.string.music_time), musicData.time)
        musicLanguage.updateTextViewContent(context.getString(R.string.music_language), musicData.language)

        // No request is made for a blank picture string, so musicPicture stays as inflated;
        // otherwise the image gets 6dp rounded corners and shows the default drawable while
        // loading.
        if (musicData.picture.isNotBlank()) {
            ImageLoader.createBuilder(context).apply {
                loadUrl(musicData.picture)
                withRadius(dpToPx(6f))
                withPlaceholder(R.drawable.baike_default)
                fitCenter()
                into(musicPicture)
            }
        }
        // Without a valid music URL no listener is set, so tapping the card does nothing.
        if (musicData.isMusicUrlValid()) {
            contentLayout.setOnClickListener {
                // The reporter is resolved from Koin on each click, and the report is sent before
                // the app is opened.
                get<NativeCardReporter>().reportClickPlayMusic(musicData.type)
                // The share URL goes in as the second AppData value and the third is left empty.
                normalCardController.directOpenApp(context, AppData(musicData.packageName, musicData.shareUrl, ""))
            }
        }
        return contentLayout
    }

    override fun getTag(): String = TAG

    companion object {
        private const val TAG = "MusicCardContent"
    }
}
