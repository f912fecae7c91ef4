/*
 * Accumulates extras on one Intent through chained setters and hands that same instance out from
 * build(), so later setter calls still change an intent already returned.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil

internal class IntentBuilder {
    private val intent = Intent()

    // 设置二维码区域
    fun setRect(rect: Rect?): IntentBuilder {
        // A null rect leaves the extra absent instead of storing null.
        if (rect != null) {
            intent.putExtra("QrcodeRect", rect)
        }
        return this
    }

    fun setScanStatus(scanStatus: CodeScanStatus): IntentBuilder {
        val bundle = Bundle()
        bundle.putParcelable("scanQrCodeStatus", scanStatus)
        intent.putExtra("scanQrCodeStatus_bundle", bundle)
        return this
    }

    // 用于区分二维码跳转
    fun setMode(currentMode: String): IntentBuilder {
        intent.putExtra("qrcodeMode", currentMode)
        return this
    }

    fun setTargetClass(activtyClass: Class<*>?): IntentBuilder {
        // A null class throws here, and CLEAR_TOP is added on each call.
        intent.setClass(CodeModuleUtil.getContext(), activtyClass!!)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return this
    }

    fun setResult(result: Any?): IntentBuilder {
        // Only Parcelable and String values are stored, both under the same key; any other type,
        // including null, leaves the extra unset.
        if (result is Parcelable) {
            intent.putExtra("result_content", result)
        } else if (result is String) {
            intent.putExtra("result_content", result)
        }
        return this
    }

    fun build(): Intent {
        return intent
    }
}
