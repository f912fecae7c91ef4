/*
 * Contract for deciding whether a cross-border privacy page or switch appears and for launching
 * that page. Only the page check suspends.
 */
package com.huawei.hivisionsupport.privacy

import android.content.Context
import android.content.Intent

interface PrivacyCrossBorderInterface {
    suspend fun isNeedCrossBorderPageShow(): Boolean

    fun isShowCrossBorderSwitch(): Boolean

    fun showCrossBorderPage(context: Context, intent: Intent)
}
