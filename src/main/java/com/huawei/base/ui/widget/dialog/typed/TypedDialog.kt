package com.huawei.base.ui.widget.dialog.typed

import android.app.AlertDialog
import android.content.Context

/**
 * An alert dialog that carries the type name it was asked for.
 */
class TypedDialog(context: Context, val dialogType: String) : AlertDialog(context)
