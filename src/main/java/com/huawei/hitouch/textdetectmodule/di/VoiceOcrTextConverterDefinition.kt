package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.util.VoiceOcrTextConverterImpl
import org.koin.core.definition.Definition

/**
 * Module of VoiceOcrTextConverter.
 */
internal val VoiceOcrTextConverterDefinition: Definition<VoiceOcrTextConverterImpl> = { VoiceOcrTextConverterImpl() }
