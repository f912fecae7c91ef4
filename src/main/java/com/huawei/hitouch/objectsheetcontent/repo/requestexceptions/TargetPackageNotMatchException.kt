/*
 * Bodiless CelebrityFaCardsRequestException subtype, told apart from others by its class alone.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class TargetPackageNotMatchException : CelebrityFaCardsRequestException()
