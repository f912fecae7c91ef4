package com.huawei.scanner.qrcodemodule.view2

import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.resource.clipboard.ClipboardHelper
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

interface PagePresenter : KoinComponent {

    /**
     * Hands the text to the clipboard helper and reports the result to the view.
     */
    fun openPage(text: String?, view: ViewCallback) {
        get<ClipboardHelper>().copyText(CodeModuleUtil.getContext(), null, text)
        // Reported once copyText returns; nothing it returns is checked.
        view.onStatus(R.string.copy_toast_msg)
    }
}
