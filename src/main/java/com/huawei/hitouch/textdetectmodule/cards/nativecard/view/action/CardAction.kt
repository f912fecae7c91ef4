/*
 * A card action identifies itself with a tag and supplies its view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action

import android.view.View

interface CardAction {

    fun getTag(): String

    fun getView() : View
}
