package com.huawei.scanner.commonutil

import android.view.View
import com.huawei.base.JitterClickFilter

/**
 * Sets [onClickListener] through a [JitterClickFilter] with a 1000 ms interval.
 */
fun View.setDebouncedClickListener(
    onClickListener: View.OnClickListener
) {
    // Replaces any click listener already set on this view.
    setOnClickListener(object : JitterClickFilter(1000L) {
        override fun onSingleTap() {
            // The wrapped listener always receives this view.
            onClickListener.onClick(this@setDebouncedClickListener)
        }
    })
}
