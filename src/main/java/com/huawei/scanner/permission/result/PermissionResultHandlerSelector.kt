/*
 * Maps a card type to its permission result handler by doing a fresh Koin lookup on every call.
 */
package com.huawei.scanner.permission.result

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 工厂方法，实现了 PermissionResultHandlerProvider
 * 通过Koin方法注入PermissionResultHandler
 * @constructor Create empty Permission result handler selector
 */
class PermissionResultHandlerSelector : PermissionResultHandlerProvider, KoinComponent {
    override fun selectHandler(cardType: Int): PermissionResultHandler {
        // Only 24000 and 26000 have their own handlers; every other value gets the default
        // handler.
        return when (cardType) {
            24000 -> {
                get<StoragePermissionResultHandler>()
            }
            26000 -> {
                get<ContactsPermissionResultHandler>()
            }
            else -> {
                get<DefaultPermissionResultHandler>()
            }
        }
    }
}
