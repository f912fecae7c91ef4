package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike.BaikeCardDataConverter
import org.koin.core.definition.Definition

/**
 * The BaikeCardDataConverter instance.
 */
internal val BaikeCardDataConverterDefinition: Definition<BaikeCardDataConverter> = { BaikeCardDataConverter() }
