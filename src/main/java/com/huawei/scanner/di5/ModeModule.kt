/*
 * Registers factories for the intent parser and the deep-link parser and handler, so each lookup
 * builds a new instance with no parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.mode.main.intent.DeepLinkHandler
import com.huawei.scanner.mode.main.intent.DeepLinkParser
import com.huawei.scanner.mode.main.intent.IntentParser
import org.koin.core.module.Module
import org.koin.dsl.module

val modeModule: Module = module {
  factory { IntentParser() }

  factory { DeepLinkHandler() }

  factory { DeepLinkParser() }
}
