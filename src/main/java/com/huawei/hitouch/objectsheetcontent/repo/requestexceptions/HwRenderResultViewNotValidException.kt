/*
 * Bodiless ClassifyRequestResultException subtype that marks its own failure case by type.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class HwRenderResultViewNotValidException : ClassifyRequestResultException()
