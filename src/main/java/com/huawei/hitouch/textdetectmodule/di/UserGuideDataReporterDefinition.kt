package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.reporter.UserGuideDataReporter
import org.koin.core.definition.Definition

/**
 * The UserGuideDataReporter instance.
 */
internal val UserGuideDataReporterDefinition: Definition<UserGuideDataReporter> = { UserGuideDataReporter() }
