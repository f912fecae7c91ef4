/*
 * Contract for a card header that supplies the view shown at the top of a card.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.header

import android.view.View

interface CardHeader {
    fun getView(): View
}
