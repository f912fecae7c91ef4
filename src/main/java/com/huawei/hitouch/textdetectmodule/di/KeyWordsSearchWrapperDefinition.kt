package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.KeyWordsSearchWrapper
import org.koin.core.definition.Definition

/**
 * The KeyWordsSearchWrapper instance.
 */
internal val KeyWordsSearchWrapperDefinition: Definition<KeyWordsSearchWrapper> = { KeyWordsSearchWrapper() }
