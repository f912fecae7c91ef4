/*
 * Adapter that accepts extra holders and removes them by tag.
 */
package com.huawei.hitouch.sheetuikit.action

interface AddableSheetContentActionAdapter {
    fun addAction(holder: ActionItemHolder)

    fun removeAction(tag: String)
}
