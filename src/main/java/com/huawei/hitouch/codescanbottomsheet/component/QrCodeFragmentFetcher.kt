/*
 * Hands the sheet UI a QR code fragment from Koin under its ARouter path. Because the fragment is
 * registered as a factory, each call returns a new instance.
 */
package com.huawei.hitouch.codescanbottomsheet.component

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hitouch.codescanbottomsheet.QrCodeFragment
import com.huawei.hitouch.sheetuikit.component.SheetContentViewFetcher
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import org.koin.core.component.get

@Route(path = "/CodeScanBottomSheet/QrCodeFragmentFetcher")
class QrCodeFragmentFetcher : SheetContentViewFetcher {
    override fun getSheetContentView(): InnerSheetContentContract.View {
        return get<QrCodeFragment>()
    }
}
