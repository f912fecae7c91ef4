/*
 * Turns a server CloudCardResult into native card data. Each entry that has both a type and data
 * goes through a converter, which a Koin-provided factory picks by type. Entries whose id has
 * already been seen are skipped. Seen ids persist across requestCloudCardResult calls, and output
 * stops at SERVICE_CARD_MAX_SIZE cards.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverterFactory
import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardResult.CardInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 *  Cloud card result acquirer
 */
class CloudCardResultAcquirer : KoinComponent {
    /**
     * This list only grows, and the shown code never clears it, so duplicate filtering covers
     * every request made through this instance.
     */
    private var cachedIds: List<String> = emptyList()

    /**
     * 将返回的卡片结果转换为相应的服务卡片数据实体
     *
     * @param [result] 返回的卡片结果
     * @return [BaseNativeCardData]
     */
    @Suppress("ComplexMethod")
    private fun convertCloudData(result: CloudCardResult): List<BaseNativeCardData> {
        val resultDataList = result.results
        var filteredCardInfos = arrayOf<CardInfo>()
        if (resultDataList.isNullOrEmpty()) {
            return emptyList()
        }

        var cardDataList: List<BaseNativeCardData> = ArrayList()
        val factory = get<NativeCardDataConverterFactory>()
        resultDataList.forEachIndexed { index, cardInfoItem ->
            if (isCardIdRepeat(cardInfoItem)) {
                return@forEachIndexed
            }
            filteredCardInfos = filteredCardInfos.plus(cardInfoItem)
            val type = cardInfoItem.type
            val data = cardInfoItem.data
            if (type != null && data != null) {
                val converter = factory.create(type)
                Logger.logInfo(TAG, "convertCloudData $index: type: ${converter.javaClass.simpleName}")
                Logger.logDebug(TAG, "convertCloudData data: $data")
                cardDataList = cardDataList.plus(converter.convertCloudDataToNativeData(data))
            }
            // Checked after each entry, so later entries are neither converted nor recorded in
            // cachedIds; with 40 entries yielding one card each, 29 are returned and the last 11
            // ids stay unseen.
            if (cardDataList.size >= SERVICE_CARD_MAX_SIZE) {
                return cardDataList
            }
        }
        return cardDataList
    }

    private fun isCardIdRepeat(info: CardInfo): Boolean {
        val data = info.data ?: return false
        // The id is the element's JSON text, so a string id keeps its quotes and "5" differs from
        // 5; entries without data or id never count as repeats.
        val cardId = data[KEY_ID]?.toString() ?: return false
        if (cachedIds.contains(cardId)) {
            Logger.logInfo(TAG, "card id $cardId type ${info.type} repeat")
            return true
        }
        cachedIds = cachedIds.plus(cardId)
        return false
    }

    /**
     * request result
     */
    fun requestCloudCardResult(data: CloudCardResult): List<BaseNativeCardData> {
        Logger.logDebug(TAG, "requestCloudCardResult enter")
        val result = convertCloudData(data)
        Logger.logInfo(TAG, "requestCloudCardResult card size: ${result.size}")
        return result
    }

    companion object {
        private const val TAG = "CloudCardResultAcquirer"

        private const val SERVICE_CARD_MAX_SIZE = 29
        private const val KEY_ID = "id"
    }
}
