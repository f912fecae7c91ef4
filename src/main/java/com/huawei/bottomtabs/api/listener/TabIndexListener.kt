/*
 * Single-method listener that receives the new tab index when it changes.
 */
package com.huawei.bottomtabs.api.listener

fun interface TabIndexListener {

    fun onIndexChanged(index: Int)
}
