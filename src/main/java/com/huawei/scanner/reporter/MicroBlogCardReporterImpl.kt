/*
 * Implements MicroBlogCardDataReporter with empty bodies, so card show, click and scroll calls
 * send no events and the context is not stored.
 */
package com.huawei.scanner.reporter

import android.content.Context
import com.huawei.hitouch.objectsheetcontent.reporter.MicroBlogCardDataReporter

/**
 * 数据上报代理类，用于收拢数据上报入口
 *
 */
class MicroBlogCardReporterImpl(context: Context) : MicroBlogCardDataReporter {

    override fun reportCardShow(cardType: String) {
    }

    override fun reportCardClick(cardType: String) {
    }

    override fun reportMultiImageCardScroll() {
    }
}
