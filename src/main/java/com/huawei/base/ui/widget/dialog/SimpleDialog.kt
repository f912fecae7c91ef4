package com.huawei.base.ui.widget.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * A plain alert dialog; callers set its title, message and buttons.
 */
class SimpleDialog(context: Context) : AlertDialog(context)
