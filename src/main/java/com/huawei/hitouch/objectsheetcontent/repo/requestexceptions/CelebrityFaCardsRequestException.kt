/*
 * Sealed base for errors raised by celebrity card requests.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

sealed class CelebrityFaCardsRequestException : Exception()
