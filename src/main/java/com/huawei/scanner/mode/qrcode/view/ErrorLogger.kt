/*
 * Adapts RxJava error delivery to the app logger, so a Throwable passed as an onError consumer is
 * logged with its message.
 */
package com.huawei.scanner.mode.qrcode.view

import com.huawei.base.log.Logger
import io.reactivex.rxjava3.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    private val tag = "QrCodePresenter"

    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        Logger.error(tag, "QrCode error : ${throwable.message}")
    }
}
