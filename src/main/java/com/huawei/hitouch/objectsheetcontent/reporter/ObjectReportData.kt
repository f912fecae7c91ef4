/*
 * Values gathered for one object recognition result, passed to the big-data reporter.
 */
package com.huawei.hitouch.objectsheetcontent.reporter

import com.huawei.scanner.hwclassify.bean.PetalViewBean

data class ObjectReportData(val category: Int, val name: String?, val source: String?,
                             val petalViewBean: PetalViewBean?, val loadingTime: Long, val windowMode: String?)
