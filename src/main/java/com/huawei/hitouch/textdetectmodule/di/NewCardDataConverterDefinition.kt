package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.converter.NewCardDataConverter
import org.koin.core.definition.Definition

/**
 * The NewCardDataConverter instance.
 */
internal val NewCardDataConverterDefinition: Definition<NewCardDataConverter> = { NewCardDataConverter() }
