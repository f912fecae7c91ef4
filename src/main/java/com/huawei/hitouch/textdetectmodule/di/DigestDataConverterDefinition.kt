package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.util.DigestDataConverter
import org.koin.core.definition.Definition

/**
 * Module of DigestDataConverter.
 */
internal val DigestDataConverterDefinition: Definition<DigestDataConverter> = { DigestDataConverter() }
