/*
 * Callback for refreshing and for binding a BaseViewHolder, which may be null.
 */
package com.huawei.scanner.classify.engine

import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder

interface ViewHolderCallback {
    fun onRefresh()

    fun bindViewHolder(holder: BaseViewHolder?)
}
