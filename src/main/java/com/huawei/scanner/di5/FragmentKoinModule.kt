/*
 * Provides a confirm dialog typed as a plain Fragment, creating a new one on each request.
 */
package com.huawei.scanner.di5

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.huawei.scanner.dialog.ConfirmDialogFragment
import org.koin.core.module.Module
import org.koin.dsl.module

var fragmentModule: Module = module {
    // The Bundle passed as a parameter becomes the fragment's arguments before the fragment is
    // returned.
    factory<Fragment> { (args: Bundle) ->
        val fragment = ConfirmDialogFragment()
        fragment.arguments = args
        fragment
    }

}
