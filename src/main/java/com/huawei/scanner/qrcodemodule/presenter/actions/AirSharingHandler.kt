/*
 * Builds the launch intent for sending scanned text to a screen-projection device picker.
 * buildIntent first reports the scan as successful. It then picks an action and package pair: the
 * airsharing package if it is installed, otherwise whichever pair matches the brand ProductUtils
 * reports. The text and fixed flags travel as extras.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil

// 此类用于处理一键投多屏文本
internal class AirSharingHandler(text: String, private val scanStatus: CodeScanStatus) :
    BaseCloudInfoHandler(text, null) {

    override suspend fun buildIntent(): Intent {

        // Reporting happens before any target is chosen, so the scan counts as successful even if
        // no picker package later handles the intent.
        reportCodeScanSuccess(text, scanStatus)

        val actionRequest: String
        val packageName: String
        if (PackageManagerUtil.isAppAvailable(CodeModuleUtil.getContext(),
                "com.huawei.android.airsharing")) {
            actionRequest = "com.huawei.android.airsharing.action.ACTION_DEVICE_SELECTOR"
            packageName = "com.huawei.android.airsharing"
        } else {
            // The action and the package are both chosen by the same isHonorBrand check, so the
            // pair always comes from the same branch.
            actionRequest = if (!ProductUtils.isHonorBrand()) {
                "com.huawei.android.mirrorshare.action.ACTION_DEVICE_SELECTOR"
            } else {
                "com.hihonor.desktop.projection.action.ACTION_DEVICE_SELECTOR" // 荣耀的 Action
            }
            packageName = if (!ProductUtils.isHonorBrand()) {
                "com.huawei.android.mirrorshare"
            } else {
                "com.hihonor.desktop.explorer"
            }
        }
        val shareIntent = Intent()
        shareIntent.action = actionRequest
        shareIntent.`package` = packageName
        shareIntent.putExtra ("extra.MULTISCREEN_IE_EXTRA", text)
        shareIntent.putExtra("qrcodeMode", "text")
        shareIntent.putExtra("isOpenWirelessProjection", true)
        shareIntent.putExtra("com.hihonor.android.airsharing.DEVICE_SELECTOR_CALLER",
            CodeModuleUtil.getContext().packageName)
        return shareIntent
    }
}
