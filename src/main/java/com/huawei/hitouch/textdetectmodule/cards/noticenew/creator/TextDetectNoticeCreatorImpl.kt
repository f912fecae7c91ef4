/*
 * Supplies the text-detection notice cards: one for a privacy-protection update and one for a
 * selection-style change. Both view holders are built once, in that order, when this creator is
 * constructed. The selection-style card also receives the update card data.
 */
package com.huawei.hitouch.textdetectmodule.cards.noticenew.creator

import android.content.Context

import com.huawei.hitouch.sheetuikit.updatenotice.NoticeCreator
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeNewCardBaseViewHolder
import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectPrivacyProtectUpdateCardViewHolder
import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectSelectionStyleUpdateCardViewHolder
import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectUpdateCardData

import org.koin.core.component.KoinComponent

/**
 * 文本的提示信息：选中样式变更、隐私协议更新
 */
class TextDetectNoticeCreatorImpl(context: Context, textDetectUpdateCardData: TextDetectUpdateCardData) : NoticeCreator, KoinComponent {

    companion object {
        private const val TAG = "TextDetectNoticeCreatorImpl"
    }

    private val noticeNewCardsList: MutableList<NoticeNewCardBaseViewHolder> =
        mutableListOf(TextDetectPrivacyProtectUpdateCardViewHolder(context), TextDetectSelectionStyleUpdateCardViewHolder(context, textDetectUpdateCardData))

    /**
     * Returns the same mutable list on every call rather than a copy, so any caller that changes
     * it changes what later calls return.
     */
    override fun getValidCards(): MutableList<NoticeNewCardBaseViewHolder> {
        return noticeNewCardsList
    }

}
