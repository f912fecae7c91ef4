/*
 * Renders a single-song result as a music card on the inherited defaultCardBuilder. bindData skips
 * data of any other type and maps the song fields into a MusicData for the content view. It adds a
 * MusicCardActionItem only when both packageName and shareUrl are non-blank. reportShowCard logs
 * the show event through the Koin-provided NativeCardReporter.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context

import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.MusicData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music.SingleSongNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.MusicCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.MusicCardContent

import org.koin.core.component.get

class SingleSongNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {

    /**
     * Builds a new MusicData on each call, with the last argument fixed to "music"; bindData calls
     * it once for the content and again for the action.
     */
    private fun getMusicData(data: SingleSongNativeCardData): MusicData = MusicData(data.musicName, data.celebrityName,
        data.albumName, data.publishTime, data.language, data.img, data.shareUrl, data.packageName, "music")

    override fun bindData(data: BaseNativeCardData) {
        if (data !is SingleSongNativeCardData) {
            return
        }
        defaultCardBuilder.setCardHeader(
            createCardHeader(context.getString(R.string.title_music), R.drawable.ic_hitouch_huawei)).
        setCardContent(MusicCardContent(context, getMusicData(data))).apply {
            if (data.packageName.isNotBlank() && data.shareUrl.isNotBlank()) {
                setCardAction(MusicCardActionItem(context, getMusicData(data)))
            }
        }
    }

    /**
     * The provider label here is a fixed literal, while the header title comes from a string
     * resource.
     */
    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().
            reportShowServiceCard(getCardType(), "音乐", sourceType)
    }

    override fun getCardType(): String = "music"
}
