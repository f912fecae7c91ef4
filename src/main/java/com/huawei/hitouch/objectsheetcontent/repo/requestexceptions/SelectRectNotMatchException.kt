/*
 * Singles out one CelebrityFaCardsRequestException case by type, with no added state.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class SelectRectNotMatchException : CelebrityFaCardsRequestException()
