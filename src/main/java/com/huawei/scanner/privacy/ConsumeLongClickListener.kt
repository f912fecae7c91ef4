/*
 * Long-click listener that always returns true, so the press counts as handled.
 */
package com.huawei.scanner.privacy

import android.view.View

object ConsumeLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return true
    }
}
