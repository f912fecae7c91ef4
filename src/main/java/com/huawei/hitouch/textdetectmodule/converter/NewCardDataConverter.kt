/*
 * Builds update-card data from a HAG response by walking pages of type RESULT, then their SKILL
 * columns, then those columns' contents, copying title, subtitle, icon URL and deep-link URL into
 * one card.
 */
package com.huawei.hitouch.textdetectmodule.converter

import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectUpdateCardData
import com.huawei.scanner.common.hagrequest.HagResponseBean

class NewCardDataConverter {
    fun convertNoticeNewCardData(requestHag: HagResponseBean): List<TextDetectUpdateCardData> {
        val cardList = ArrayList<TextDetectUpdateCardData>()
        requestHag.pages?.forEach { page ->
            if(page.pageType == PAGE_TYPE){
                val columns = page.columns
                columns?.forEach { column ->
                    if(column?.type == COLUMN_TYPE){
                        column.contents?.forEach { content->
                            return cardList.apply {
                                add(
                                    TextDetectUpdateCardData(
                                        content.title,
                                        content.subTitle,
                                        content.icon?.url,
                                        content.serviceLink?.deepLink?.url
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        // Reached only when no RESULT page has a SKILL column with any content.
        return emptyList()
    }

    companion object {
        const val PAGE_TYPE = "RESULT"
        const val COLUMN_TYPE = "SKILL"
    }
}
