/*
 * Alert dialog builder whose dialogs cannot be closed by touching outside them.
 */
package com.huawei.scanner.thirdparty

import android.app.AlertDialog
import android.content.Context
import dagger.hilt.android.qualifiers.ActivityContext

/**
 * 第三方弹窗dialog额外添加函数禁止外部点击关闭弹窗逻辑
 *
 * @param context 上下文
 */
class ThirdPartyAlertDialogBuilder(@ActivityContext context: Context) : AlertDialog.Builder(context) {

    /**
     * dialog额外添加函数禁止外部点击关闭弹窗逻辑
     */
    override fun create(): AlertDialog {
        val dialog = super.create()
        // Applied after super.create(), so every dialog this builder creates ignores outside
        // touches.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
