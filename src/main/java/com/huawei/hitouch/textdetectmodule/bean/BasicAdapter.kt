/*
 * Base for BaseAdapter subclasses over a nullable list: a null list counts as 0 items, item ids
 * are positions, and subclasses build the views.
 */
package com.huawei.hitouch.textdetectmodule.bean

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * Provide BasicAdapter
 */
abstract class BasicAdapter<T>(
    protected val context: Context, protected val data: List<T>?
) : BaseAdapter() {
    override fun getCount() = data?.size ?: 0

    override fun getItem(position: Int): T? {
        // With a list of size 3, position 3 returns null instead of throwing.
        return if (data != null && position < data.size) {
            data[position]
        } else {
            null
        }
    }

    override fun getItemId(position: Int) = position.toLong()

    abstract override fun getView(position: Int, view: View?, parent: ViewGroup?): View
}
