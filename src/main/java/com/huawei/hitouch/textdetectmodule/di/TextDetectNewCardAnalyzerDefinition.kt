package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectNewCardAnalyzer
import org.koin.core.definition.Definition

/**
 * The definition of TextDetectNewCardAnalyzer instance when use Koin module to resolve dependencies.
 */
internal val TextDetectNewCardAnalyzerDefinition: Definition<TextDetectNewCardAnalyzer> = { TextDetectNewCardAnalyzer() }
