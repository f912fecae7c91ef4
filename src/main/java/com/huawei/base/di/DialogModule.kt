/*
 * Koin factories that build a new dialog on every lookup; the parameters must be passed as
 * context, then type.
 */
package com.huawei.base.di

import android.content.Context
import com.huawei.base.ui.widget.dialog.SimpleDialog
import com.huawei.base.ui.widget.dialog.typed.TypedDialog
import org.koin.dsl.module

val dialogModule = module {
    factory<TypedDialog> { (context: Context, dialogType: String) ->
        TypedDialog(context, dialogType)
    }
    factory<SimpleDialog> { (context: Context) ->
        SimpleDialog(context)
    }
}
