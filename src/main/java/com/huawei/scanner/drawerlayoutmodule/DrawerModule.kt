/*
 * Koin module whose definitions come from DrawerModuleDefinition.
 */
package com.huawei.scanner.drawerlayoutmodule

import org.koin.core.module.Module
import org.koin.dsl.module

val drawerModule: Module = module(moduleDeclaration = DrawerModuleDefinition)
