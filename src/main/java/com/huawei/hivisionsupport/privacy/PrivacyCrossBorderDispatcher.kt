/*
 * Implements PrivacyCrossBorderInterface with fixed answers: the cross-border page and switch are
 * never shown, and showCrossBorderPage does nothing with its context and intent.
 */
package com.huawei.hivisionsupport.privacy

import android.content.Context
import android.content.Intent
import org.koin.core.component.KoinComponent

class PrivacyCrossBorderDispatcher : PrivacyCrossBorderInterface, KoinComponent {
    override suspend fun isNeedCrossBorderPageShow(): Boolean {
        return false
    }

    override fun isShowCrossBorderSwitch(): Boolean {
        return false
    }

    override fun showCrossBorderPage(context: Context, intent: Intent) {

    }
}
