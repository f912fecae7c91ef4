/*
 * Supplies the notice cards for the object sheet: a single MicroBlogFeatureUpdateCardViewHolder
 * built from the given context.
 */
package com.huawei.hitouch.objectsheetcontent

import android.content.Context
import com.huawei.hitouch.objectsheetcontent.noticenew.MicroBlogFeatureUpdateCardViewHolder
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeCreator
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeNewCardBaseViewHolder

class ObjectNoticeCreatorImpl(private val context: Context) : NoticeCreator {
    /**
     * Built once at construction, so every getValidCards call returns the same list and holder
     * instance.
     */
    private val noticeNewCards: List<NoticeNewCardBaseViewHolder> = listOf(MicroBlogFeatureUpdateCardViewHolder(context))
    override fun getValidCards(): List<NoticeNewCardBaseViewHolder> = noticeNewCards

}
