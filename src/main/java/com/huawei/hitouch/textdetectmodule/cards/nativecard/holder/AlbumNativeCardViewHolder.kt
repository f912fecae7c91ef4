/*
 * Shows an album result as a music-styled card. The album is turned into a MusicData and placed
 * into the shared card builder from the base holder. bindData sets a music header and a
 * MusicCardContent, and adds a play action only when the music URL is valid. reportShowCard
 * reports the display under card type "single" with a fixed category label.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.AlbumNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.MusicData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.MusicCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.MusicCardContent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AlbumNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context), KoinComponent {

    override fun getCardType(): String = "single"

    override fun bindData(data: BaseNativeCardData) {
        // Any other data type is ignored without a log and sets nothing on the builder.
        if (data is AlbumNativeCardData) {
            val musicData = getMusicData(data)
            // When the music URL is invalid, takeIf returns null and the safe call skips
            // setCardAction. The header and content are set either way.
            defaultCardBuilder
                .setCardHeader(createCardHeader(context.getString(R.string.title_music), R.drawable.ic_hitouch_huawei))
                .setCardContent(MusicCardContent(context, musicData))
                .takeIf { musicData.isMusicUrlValid() }
                ?.setCardAction(MusicCardActionItem(context, musicData))
        }
    }

    /**
     * Album cards reuse MusicData: the album name fills musicTitle, and album stays empty.
     */
    private fun getMusicData(data: AlbumNativeCardData): MusicData {
        return MusicData(
            musicTitle = data.albumName,
            singer = data.singerNames,
            album = "",
            time = data.publishTime,
            language = data.language,
            picture = data.img,
            shareUrl = data.shareUrl,
            packageName = data.packageName,
            type = data.cardType
        )
    }
    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().reportShowServiceCard(
            getCardType(), "\u97f3\u4e50", sourceType)
    }
}
