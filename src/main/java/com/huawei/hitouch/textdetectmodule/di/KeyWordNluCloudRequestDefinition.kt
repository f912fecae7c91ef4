package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword.KeyWordNluCloudRequest
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword.KeyWordNluRequestWrapper
import org.koin.core.definition.Definition

/**
 * The KeyWordNluCloudRequest instance.
 */
internal val KeyWordNluCloudRequestDefinition: Definition<KeyWordNluCloudRequest> = { KeyWordNluRequestWrapper() }
