/*
 * Declares how a decoded code's raw info is opened, given a Context.
 */
package com.huawei.scanner.qrcodemodule.view2

import android.content.Context
import com.huawei.scanner.qrcodemodule.bean.QrCodeRawInfo

interface ResultNavigator {
    fun jumpToResult(context: Context, qrCodeRawInfo: QrCodeRawInfo)
}
