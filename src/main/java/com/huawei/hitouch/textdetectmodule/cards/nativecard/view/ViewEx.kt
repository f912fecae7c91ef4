/*
 * Registers a click listener behind a JitterClickFilter; the listener receives this view when a
 * tap gets through.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view

import android.view.View
import com.huawei.base.JitterClickFilter

fun View.setJitterClickFilterListener(listener: View.OnClickListener) {
    setOnClickListener(object : JitterClickFilter() {
        override fun onSingleTap() {
            listener.onClick(this@setJitterClickFilterListener)
        }
    })
}
