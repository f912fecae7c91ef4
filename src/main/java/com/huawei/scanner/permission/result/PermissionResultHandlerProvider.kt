/*
 * Contract that maps a card type to the handler for its permission results.
 */
package com.huawei.scanner.permission.result

interface PermissionResultHandlerProvider {
    fun selectHandler(cardType: Int): PermissionResultHandler
}
