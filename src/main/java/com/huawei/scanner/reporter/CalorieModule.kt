/*
 * Registers one shared CalorieReporterImpl in Koin as a ScanStateListener, which getCalorieModule
 * returns.
 */
package com.huawei.scanner.reporter

import com.huawei.scanner.settings2.ScanStateListener
import org.koin.dsl.module

private val calorieModule = module {
    single { CalorieReporterImpl() as ScanStateListener }
}

fun getCalorieModule() = calorieModule
