/*
 * Turns one cloud JSON object into zero, one or two native cards, a baike card and a weibo card,
 * both built from the same parsed BaikeCardCloudData. convertCloudDataToNativeData parses the
 * object, fills both cards through the convert helpers, and then keeps only the cards whose
 * isValid passes. Every missing cloud value becomes an empty string, so the cards never hold null.
 * Whether a card is shown is decided afterwards by its own class.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToBaikeCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BaikeCardDataConverter : NativeCardDataConverter, KoinComponent {

    companion object {
        private const val TAG = "BaikeCardDataConverter"
    }

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // The delegate is local, so Gson is looked up from Koin on each call, when gson is first
        // read on the next line.
        val gson: Gson by inject()
        // If parsing gives null, no card of either kind is returned.
        val baikeCardCloudData = gson.convertJsonToBaikeCardData(cloudData)
            ?: return emptyList()
        val weiboNativeCardData = convertToWeiboData(baikeCardCloudData)
        val baikeNativeCardData = convertToBaikeData(baikeCardCloudData)
        // When both cards are valid, baike comes first. For example, if baikeTitle is "X" and
        // weiboImg is blank, only the baike card is returned.
        if (baikeNativeCardData.isValid() && weiboNativeCardData.isValid()) {
            return listOf(baikeNativeCardData, weiboNativeCardData)
        } else if (baikeNativeCardData.isValid()) {
            return listOf(baikeNativeCardData)
        } else if (weiboNativeCardData.isValid()) {
            return listOf(weiboNativeCardData)
        } else {
            return emptyList()
        }
    }

    /**
     * Reads only the top-level weibo fields and never the baike section, so this card can still be
     * valid when the cloud data has no baike section.
     */
    internal fun convertToWeiboData(cloudData: BaikeCardCloudData): WeiboNativeCardData {
        Logger.d(TAG, "convertToWeiboData enter")
        val card = WeiboNativeCardData()
        card.weiboId = cloudData.weiboId.orEmpty()
        card.weiboName = cloudData.weiboName.orEmpty()
        card.weiboUrl = cloudData.weiboUrl.orEmpty()
        card.weiboImg = cloudData.weiboImg.orEmpty()
        card.weiboAbstract = cloudData.weiboAbstract.orEmpty()
        card.id = cloudData.id.orEmpty()
        card.celebrityId = cloudData.celebrityId.orEmpty()
        card.celebrityName = cloudData.celebrityName.orEmpty()
        card.source = cloudData.source.orEmpty()
        card.weiboPackage = cloudData.weiboPackage.orEmpty()
        card.weiboPackageList = cloudData.weiboPackageList.orEmpty()
        card.weiboAPk = cloudData.weiboAPk.orEmpty()
        card.weiboAPkList = cloudData.weiboAPkList.orEmpty()
        return card
    }

    internal fun convertToBaikeData(cloudData: BaikeCardCloudData): BaikeNativeCardData {
        Logger.d(TAG, "convertToBaikeData enter")
        val card = BaikeNativeCardData()
        // With no baike section, the card keeps all its defaults. Its blank baikeTitle makes
        // isValid false, so the caller drops it.
        val baike = cloudData.baike ?: return card
        card.baikeUrl = baike.baikeUrl.orEmpty()
        card.baikeId = baike.baikeId.orEmpty()
        card.baikeTitle = baike.baikeTitle.orEmpty()
        card.baikeAbstract = baike.baikeAbstract.orEmpty()
        card.baikeImg = baike.baikeImg.orEmpty()
        card.baikeCelebrityInfo = convertCelebrityInfo(baike.baikeCelebrityInfo)
        return card
    }

    /**
     * A null input gives four empty KeyInfo values and an empty source, and CelebrityInfo.isValid
     * reports false for that result.
     */
    internal fun convertCelebrityInfo(baikeCelebrityInfo: BaikeCardCloudData.BaikeCelebrityInfo?): BaikeNativeCardData.CelebrityInfo {
        val chName = convertKeyInfo(baikeCelebrityInfo?.chName)
        val flName = convertKeyInfo(baikeCelebrityInfo?.flName)
        val aliasName = convertKeyInfo(baikeCelebrityInfo?.aliasName)
        val nationality = convertKeyInfo(baikeCelebrityInfo?.nationality)
        val source = baikeCelebrityInfo?.source ?: ""
        return BaikeNativeCardData.CelebrityInfo(chName, flName, aliasName, nationality, source)
    }

    /**
     * A missing key or value becomes "", which makes the resulting KeyInfo invalid, because its
     * isValid needs both to be non-blank.
     */
    internal fun convertKeyInfo(keyInfo: BaikeCardCloudData.KeyInfo?): BaikeNativeCardData.KeyInfo {
        val key = keyInfo?.key ?: ""
        val value = keyInfo?.value ?: ""
        return BaikeNativeCardData.KeyInfo(key, value)
    }
}
