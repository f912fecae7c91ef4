/*
 * Holds the qualifier name for the UI CoroutineScope in Koin. BubblePresenterImpl injects its
 * scope under the same name.
 */
package com.huawei.bubblewidget

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

internal class BubbleUiScopeHolder(context: Context) : KoinComponent, BubbleMarker {
    private val uiScope: CoroutineScope by inject(named(Companion.UI_SCOPE))
    companion object {
        const val UI_SCOPE = "Coroutine_Scope_Ui"
    }
}
