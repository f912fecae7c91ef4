package com.huawei.hitouch.sheetuikit

import org.koin.core.module.Module
import org.koin.dsl.module

// The definitions themselves are declared in bottomSheetHeaderModuleDeclaration.
val bottomSheetHeaderModule: Module = module(moduleDeclaration = bottomSheetHeaderModuleDeclaration)
