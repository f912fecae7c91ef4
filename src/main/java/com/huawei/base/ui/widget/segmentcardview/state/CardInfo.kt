/*
 * Immutable card descriptor; as a data class, instances with equal fields compare equal.
 */
package com.huawei.base.ui.widget.segmentcardview.state

data class CardInfo(val cardType: String, val extraInfo: String = "")
