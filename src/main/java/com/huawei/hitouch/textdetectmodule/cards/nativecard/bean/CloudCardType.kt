package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

/**
 * 云端卡片类型
 */
object CloudCardType {
    /**
     * 电影卡片
     */
    const val CARD_TYPE_MOVIE = 0

    /**
     * 电视剧卡片
     */
    const val CARD_TYPE_SERIES = 1

    /**
     * 综艺卡片
     */
    const val CARD_TYPE_VARIETY = 2

    /**
     * 体育卡片
     */
    const val CARD_TYPE_SPORT = 3

    /**
     * 百科卡片
     */
    const val CARD_TYPE_BAIKE = 5

    /**
     * 专辑卡片
     */
    const val CARD_TYPE_ALBUM = 7

    /**
     * 旅游卡片
     */
    const val CARD_TYPE_TOURIST = 8

    /**
     * 动漫卡片
     */
    const val CARD_TYPE_ANIME = 9

    /**
     * 小说卡片
     */
    const val CARD_TYPE_BOOK = 10

    /**
     * 酒店卡片
     */
    const val CARD_TYPE_HOTEL = 11

    /**
     * 单曲卡片
     */
    const val CARD_TYPE_SINGLE = 13

    /**
     * 餐饮卡片
     */
    const val CARD_TYPE_RESTAURANT = 15

    /**
     * 摘要卡
     */
    const val CARD_TYPE_DIGEST = 17

    /**
     * 物流
     */
    const val CARD_TYPE_EXPRESS = 19

    /**
     * 联系人
     */
    const val CARD_TYPE_CONTACT = 20

    /**
     * 电话号码
     */
    const val CARD_TYPE_PHONE_NUM = 21

    /**
     * URL链接
     */
    const val CARD_TYPE_URL = 22

    /**
     * 邮箱
     */
    const val CARD_TYPE_EMAIL = 23

    /**
     * 日程
     */
    const val CARD_TYPE_SCHEDULE = 24

    /**
     * 证件证照
     */
    const val CARD_TYPE_IDENTITY = 25

    /**
     * 包含长文本
     */
    const val CARD_TYPE_FULLTEXT = 26
}
