/*
 * Dialog extensions: one tints the positive button when the dialog appears, the other shows the
 * dialog only while the given activity is not finishing.
 */
@file:JvmName("DialogUtilKt")

package com.huawei.base.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.huawei.base.R
import com.huawei.base.log.Logger

/**
 * 弹窗显示时设置确认按钮的颜色
 */
fun Dialog.changePositiveColor(): Dialog {
    this.setOnShowListener {
        val buttonColor: Int = context.getColor(R.color.dialog_positive_button)
        val aDialog = this as AlertDialog
        aDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.let {
            it.setTextColor(buttonColor)
        }
    }
    return this
}

/**
 * 弹框显示是安全化，防止 BadTokenException
 * @param activity activity
 * @return 是否展示成功
 */
fun Dialog.showDialogSafely(activity: Activity?): Boolean {
    if (activity == null) {
        Logger.logError("dialogSafelyShow", "activity is null")
        return false
    }

    if (!activity.isFinishing) {
        this.show()
    }
    // isFinishing is read again after show(), so true means the dialog was shown and the activity
    // is still not finishing.
    return !activity.isFinishing
}
