/*
 * Separate ClassifyRequestResultException subtype, so catch blocks can tell this case apart.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class HwClassifyTimeoutException : ClassifyRequestResultException()
