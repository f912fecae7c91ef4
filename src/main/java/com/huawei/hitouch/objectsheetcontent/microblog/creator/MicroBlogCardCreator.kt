package com.huawei.hitouch.objectsheetcontent.microblog.creator

import com.huawei.hitouch.objectsheetcontent.microblog.MicroBlogCardViewHolder
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData

/**
 * MicroBlogCardCreator
 */
interface MicroBlogCardCreator {
    /**
     * Create a list of card view according to card view datas.
     *
     * @param cardDataList The data used for creating card views.
     * @return The list of card view holders.
     */
    fun create(cardDataList: List<MicroBlogBaseData>): List<MicroBlogCardViewHolder>
}
