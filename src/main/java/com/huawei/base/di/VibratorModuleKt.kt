/*
 * Builds the Koin module once when the file loads and returns that same instance on every call.
 */
package com.huawei.base.di

import org.koin.dsl.module
import org.koin.core.module.Module

private val module: Module = module(false, VibratorModule)

fun getModule(): Module {
    return module
}
