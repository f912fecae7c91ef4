package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity.WordSegInfo
import org.koin.core.definition.Definition

/**
 * Module of WordSeg.
 */
internal val WordSegInfoDefinition: Definition<WordSegInfo> = { WordSegInfo() }
