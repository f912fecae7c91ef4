/*
 * Declares a Koin module whose entries are all factories, so every injection builds a new
 * instance. TabSwipeHelper and ScanModeReporter take a RecyclerView or scan-mode string supplied
 * as injection parameters.
 */
package app.functionbar.di

import androidx.recyclerview.widget.RecyclerView
import app.bottomtabs.FunctionBarActivityResultHelper
import app.scan.reporting.ScanModeReporter
import app.scan.reporting.ShootingReporter
import app.scan.tabs.TabSwipeHelper
import org.koin.dsl.module

private val functionBarModule = module {
    factory { ShootingReporter() }
    factory { FunctionBarActivityResultHelper() }
    factory { (recyclerView: RecyclerView) ->
        TabSwipeHelper(recyclerView)
    }
    factory { (scanMode: String) ->
        ScanModeReporter(scanMode)
    }
}

fun getFunctionBarModule() = functionBarModule
