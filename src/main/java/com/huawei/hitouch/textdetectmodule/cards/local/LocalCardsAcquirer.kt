/*
 * Fetches locally built card data for an NLP result and package name, logging debug timestamps
 * around the lookup.
 */
package com.huawei.hitouch.textdetectmodule.cards.local

import android.text.TextUtils
import com.huawei.base.log.Logger

class LocalCardsAcquirer(private val nlpResult: String, private val packageName: String) {
    companion object {
        private const val TAG = "LocalCardsAcquirer"
    }

    fun request(): String {
        Logger.logDebug(TAG, "the other local card start time is ${System.currentTimeMillis()}")
        val localCards = LocalCardUtil.getOtherCardsData(nlpResult, packageName)
        Logger.logDebug(TAG, "the other local card end time is ${System.currentTimeMillis()}")
        // TextUtils.isEmpty is true for null as well as "", so a null lookup result comes back as
        // an empty string.
        return if (TextUtils.isEmpty(localCards)) {
            ""
        } else {
            localCards
        }
    }
}
