/*
 * A ClassifyRequestResultException subtype that callers can tell apart by class alone.
 */
package com.huawei.hitouch.objectsheetcontent.repo.requestexceptions

class FastEngineNotDownloadedException : ClassifyRequestResultException()
