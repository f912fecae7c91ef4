/*
 * Turns a list of base data into card view holders, keeping the input order. Detail data goes
 * through an injected DetailCardCreator, and topic data is bound straight onto a new topic view
 * holder.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.creator

import android.content.Context
import com.huawei.hitouch.objectsheetcontent.microblog.MicroBlogCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogDetailData
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogTopicData
import com.huawei.hitouch.objectsheetcontent.microblog.viewholder.MicroBlogTopicCardViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * MicroBlogCardCreatorImpl
 */
class MicroBlogCardCreatorImpl(val context: Context) : MicroBlogCardCreator, KoinComponent {

    override fun create(cardDataList: List<MicroBlogBaseData>): List<MicroBlogCardViewHolder> {
        // Koin resolves this lazily with this context, so a list that holds no detail data never
        // creates it.
        val detailCardCreator: DetailCardCreator by inject { parametersOf(context) }
        val viewHolderList = ArrayList<MicroBlogCardViewHolder>()
        // An item that is neither detail nor topic data adds nothing, so the result can be shorter
        // than the input.
        cardDataList.forEach {
            if (it is MicroBlogDetailData) {
                viewHolderList.add(detailCardCreator.create(it))
            }
            if (it is MicroBlogTopicData) {
                viewHolderList.add(MicroBlogTopicCardViewHolder(context).apply {
                    bindData(
                        it
                    )
                })
            }
        }
        return viewHolderList
    }
}
