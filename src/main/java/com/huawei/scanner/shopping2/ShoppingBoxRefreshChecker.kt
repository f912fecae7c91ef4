/*
 * Answers that the box selection area never needs a refresh.
 */
package com.huawei.scanner.shopping2

import com.huawei.hitouch.shoppingsheetcontent.ShoppingBoxSelectRefreshChecker

class ShoppingBoxRefreshChecker : ShoppingBoxSelectRefreshChecker {
  override fun isNeedRefreshBoxSelectArea(): Boolean {
    return false
  }
}
