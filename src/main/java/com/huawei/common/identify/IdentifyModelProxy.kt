package com.huawei.common.identify

import org.koin.core.component.KoinComponent

/**
 * Hands out the identity card model bound in Koin, or null when no module provides one.
 */
class IdentifyModelProxy : KoinComponent {
    fun getIdentifyModel(): IdentifyModel? = getKoin().getOrNull()
}
