/*
 * An ARouter provider contract that returns a list of string items.
 */
package app.api

import com.alibaba.android.arouter.facade.template.IProvider

interface ItemProvider : IProvider {
    fun getItems(): List<String>
}
