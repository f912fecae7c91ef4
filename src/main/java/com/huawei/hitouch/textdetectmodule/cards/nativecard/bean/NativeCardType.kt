/*
 * Holds the string identifiers for native card kinds and, at the end, for video sub-card kinds.
 * These are strings, while NativeCardDataConverterFactory.create switches on integers, and nothing
 * here links the two.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

object NativeCardType {
    const val CARD_TYPE_PHONE_NUM = "phoneNum"
    const val CARD_TYPE_URL = "url"
    const val CARD_TYPE_EMAIL = "email"
    const val CARD_TYPE_CONTACT_DETAIL = "contact_detail"
    const val CARD_TYPE_CONTACT_RELATION = "contact_relation"
    /**
     * Values must match exactly. This one is plural, "contacts", unlike "contact_detail" and
     * "contact_relation".
     */
    const val CARD_TYPE_CONTACT = "contacts"
    const val CARD_TYPE_HOT_WORDS = "hotwords"
    const val CARD_TYPE_TIME = "time"
    const val CARD_TYPE_RELATED_SEARCH = "related_search"
    const val CARD_TYPE_FLIGHT = "flight"
    const val CARD_TYPE_WEIBO = "weibo"
    const val CARD_TYPE_INVALID = "invalid"
    const val CARD_TYPE_APP_DOWNLOAD = "app"
    const val CARD_TYPE_ADDRESS = "address"
    const val CARD_TYPE_SEGMENT = "segment"
    const val CARD_TYPE_DIGEST = "digest"
    const val CARD_TYPE_VIDEO = "video"
    const val CARD_TYPE_SPORT = "sport"
    const val CARD_TYPE_BAIKE = "baike"
    const val CARD_TYPE_ALBUM = "album"
    const val CARD_TYPE_SINGLE = "song"
    const val CARD_TYPE_TOURIST = "tourist"
    const val CARD_TYPE_COMPANY = "company"
    /**
     * This is a separate key from "company" and "address", not a combination of them.
     */
    const val CARD_TYPE_COMPANY_AND_ADDRESS = "company_address"
    const val CARD_TYPE_BOOK = "book"
    const val CARD_TYPE_RESTAURANT = "restaurant"
    const val CARD_TYPE_HOTEL = "hotel"
    const val CARD_TYPE_EXPRESS = "express"
    const val CARD_TYPE_MAP = "map"
    const val CARD_TYPE_TAOBAO = "taobao"
    /**
     * The value "tiktok" does not repeat the constant's name, so code comparing raw strings must
     * use "tiktok".
     */
    const val CARD_TYPE_DOUYIN = "tiktok"

    //视频子卡
    const val SUB_VIDEO_TYPE_MOVIE = "movie"
    const val SUB_VIDEO_TYPE_SERIES = "series"
    const val SUB_VIDEO_TYPE_ANIME = "anime"
    const val SUB_VIDEO_TYPE_VARIETY = "variety"
}
