package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotwordsproduct.HotWordsNativeCardData
import kotlinx.coroutines.Job
import shopping.model.HotWordsAnalysisResponse

/**
 * queryData suspends and hands the data back; showHotWordResult instead returns a Job, so the
 * caller can cancel the query-and-show work.
 */
internal interface HotWordSelectionHelper {
    /**
     * 查询商品数据
     * @param text word
     */
    suspend fun queryData(text: String): HotWordsNativeCardData

    /**
     * 封装结果
     * @param response query response
     */
    fun convertToHotWordsNativeCardData(response: HotWordsAnalysisResponse): HotWordsNativeCardData
    /**
     * 跳转到对应的数据
     * @param nativeCardData native card response
     */
    fun jump(nativeCardData: HotWordsNativeCardData): Boolean

    /**
     * 查询并显示商品数据结果
     */
    fun showHotWordResult(text:String): Job
}
