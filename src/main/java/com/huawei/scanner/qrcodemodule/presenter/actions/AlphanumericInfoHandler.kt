package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import com.huawei.base.util.JsonUtils
import com.huawei.hitouch.appcommon.express.ExpressUtil
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.express.presenter.ExpressInfoQueryPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * An alphanumeric code (a waybill or a product number): a waybill the express service knows opens
 * its parcel tracking; else the code is looked up in the cloud rules; without a match it is shown
 * as text.
 */
class AlphanumericInfoHandler(
    private val cloudInfoHandler: CloudInfoHandler,
    text: String,
    private val scanStatus: CodeScanStatus
) : BaseCloudInfoHandler(text, null), KoinComponent {

    override fun canHandle(): Boolean = cloudInfoHandler.canHandle()

    override suspend fun handle(): Intent? {
        val cloudIntent = expressIntent() ?: if (canHandle()) cloudInfoHandler.handle() else null
        return cloudIntent ?: buildDefaultIntent("text", text, scanStatus)
    }

    /**
     * The result page of the parcel, holding the express service's answer, or null when the code
     * is no known waybill (or the query is not allowed here).
     */
    private fun expressIntent(): Intent? {
        val response = get<ExpressInfoQueryPresenter>().queryCodeResult(text)
        if (!ExpressUtil.isExpressResult(response)) {
            return null
        }
        reportCodeScanSuccess("express", scanStatus)
        return buildDefaultIntent("self-express", JsonUtils.toJson2(response), scanStatus)
    }
}
