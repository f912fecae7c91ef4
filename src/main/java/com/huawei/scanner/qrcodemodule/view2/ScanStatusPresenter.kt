package com.huawei.scanner.qrcodemodule.view2

import android.content.Context
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus

interface ScanStatusPresenter : PagePresenter {
    /**
     * Status arrives with the scanned content string and a Context.
     */
    fun onScanStatus(context: Context?, content: String?, codeScanStatus: CodeScanStatus?)
}
