/*
 * Binds ActivityCondition under the name normal_mode, so a lookup must pass that qualifier; each
 * lookup gets a new NotResumedCondition.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.module.ActivityCondition
import com.huawei.scanner.module.NotResumedCondition
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

val normalModeModule: Module = module {
  factory<ActivityCondition>(named("normal_mode")) { NotResumedCondition() }
}
