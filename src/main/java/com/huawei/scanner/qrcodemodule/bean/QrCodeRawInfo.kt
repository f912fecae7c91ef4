package com.huawei.scanner.qrcodemodule.bean

import android.os.ResultReceiver
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo

/**
 * 条码信息实体
 *
 */
data class QrCodeRawInfo(val image: BitmapHolder? = null, val receiver: ResultReceiver? = null,
                         val requestCode: Int = 0, val isThirdParty: Boolean = false, val isFromHivision: Boolean = false,
                         val codeScanInfo: CodeScanInfo? = null)
