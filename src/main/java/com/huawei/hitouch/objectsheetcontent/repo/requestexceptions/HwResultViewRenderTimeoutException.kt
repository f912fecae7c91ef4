/*
 * Marks one more ClassifyRequestResultException case, told apart only by its class.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class HwResultViewRenderTimeoutException : ClassifyRequestResultException()
