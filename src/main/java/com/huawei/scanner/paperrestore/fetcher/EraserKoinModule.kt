/*
 * Registers Koin factories for the eraser screen: a new EraserFragment for each request, plus two
 * listeners that each need a fragment passed as a parameter when resolved.
 */
package com.huawei.scanner.paperrestore.fetcher

import androidx.fragment.app.Fragment
import com.huawei.scanner.paperrestore.eraser.EraserEventListener
import com.huawei.scanner.paperrestore.eraser.EraserFragment
import com.huawei.scanner.paperrestore.eraser.EraserAnimationListener
import org.koin.dsl.module

val eraserModule = module {
    factory { (fragment: EraserFragment) ->
        EraserEventListener(fragment)
    }

    // This listener accepts any Fragment, not only EraserFragment.
    factory { (fragment: Fragment) ->
        EraserAnimationListener(fragment)
    }

    factory {
        EraserFragment()
    }
}
