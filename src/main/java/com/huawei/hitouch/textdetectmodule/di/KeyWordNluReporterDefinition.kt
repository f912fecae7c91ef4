package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.reporter.KeyWordNluReporter
import org.koin.core.definition.Definition

/**
 * The KeyWordNluReporter instance.
 */
internal val KeyWordNluReporterDefinition: Definition<KeyWordNluReporter> = { KeyWordNluReporter() }
