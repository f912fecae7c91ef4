package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.nlpabilitymodule.NlpConfig
import com.huawei.hitouch.nlpabilitymodule.NlpConfigImplForHonor
import org.koin.core.definition.Definition

/**
 * Module of NlpConfig.
 */
internal val NlpConfigDefinition: Definition<NlpConfig> = { NlpConfigImplForHonor() }
