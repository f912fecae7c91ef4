/*
 * A single query that reports whether the box select area needs a refresh.
 */
package com.huawei.hitouch.shoppingsheetcontent

interface ShoppingBoxSelectRefreshChecker {
    fun isNeedRefreshBoxSelectArea(): Boolean
}
