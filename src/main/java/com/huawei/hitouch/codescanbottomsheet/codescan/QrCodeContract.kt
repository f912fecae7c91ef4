/*
 * Defines the view and presenter pair for the QR code sheet content, each extending the generic
 * inner-sheet contract. The presenter drives the view through loading, result, menu and dialog
 * calls. User choices in those dialogs come back to the presenter's confirm and jump methods,
 * carrying the same QrCode.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan

import android.graphics.Bitmap
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract

interface QrCodeContract : InnerSheetContentContract {
    interface View : InnerSheetContentContract.View {
        fun showLoading()
        fun setQrCodeUrl(url: String)
        fun setPosition(centerX: Int, centerY: Int)
        /**
         * Receives the decoded result together with the bitmap it came from.
         */
        fun showQrCodeResult(qrCodeResult: QrCode, bitmap: Bitmap)
        fun disMissMenu()
        fun displayNotification(stringResId: Int)
        fun displayFailure(messageId: Int)
        fun exit()
        fun displayMenu()
        /**
         * The package name and the QrCode are both required here.
         */
        fun popupDownloadDialog(packageName: String, messageId: Int, qrCode: QrCode)
        fun popupThirdPartyDialog(qrCode: QrCode)
        fun popupThirdPartyDialogToMarket(qrCode: QrCode)
    }

    /**
     * Besides the inner-sheet presenter role, the presenter is a LifeCycleObserver, and destroy
     * gives it an explicit teardown point.
     */
    interface Presenter : InnerSheetContentContract.Presenter, LifeCycleObserver {
        fun destroy()
        fun clickResultCard(qrCode: QrCode)
        /**
         * These confirm/jump calls take the QrCode the dialog was shown for.
         */
        fun confirmedJumpToDownload(qrCode: QrCode)
        fun confirmedJumpTo3rd(qrCode: QrCode)
        fun jumpToMarket(qrCode: QrCode)
    }
}
