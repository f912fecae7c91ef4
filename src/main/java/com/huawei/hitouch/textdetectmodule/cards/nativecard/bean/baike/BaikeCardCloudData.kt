/*
 * Holds the cloud data for one card as nested data classes with every field nullable: weibo fields
 * and ids at the top, an optional baike entry, and inside that an optional celebrity info block.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike

data class BaikeCardCloudData(
        val weiboId: String?,
        val weiboName: String?,
        val weiboUrl: String?,
        val weiboImg: String?,
        val weiboAbstract: String?,
        val id: String?,
        val celebrityId: String?,
        val celebrityName: String?,
        val source: String?,
        val weiboPackage: String?,
        val weiboPackageList: String?,
        val weiboAPk: String?,
        val weiboAPkList: String?,
        val baike: BaikeContent?
) {
    data class BaikeContent(
            val baikeUrl: String?,
            val baikeId: String?,
            val baikeTitle: String?,
            val baikeAbstract: String?,
            val baikeImg: String?,
            val baikeCelebrityInfo: BaikeCelebrityInfo?)

    /**
     * Each name and the nationality are KeyInfo pairs, and any of them may be null.
     */
    data class BaikeCelebrityInfo(
            val chName: KeyInfo?,
            val flName: KeyInfo?,
            val aliasName: KeyInfo?,
            val nationality: KeyInfo?,
            val source: String?)

    /**
     * A label and its value, and either one may be null.
     */
    data class KeyInfo(
            val key: String?,
            val value: String?
    )
}
