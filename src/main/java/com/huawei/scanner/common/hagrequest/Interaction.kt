/*
 * Holds one nullable deepLink, defaulting to a default-constructed NativeAppLinkInteraction.
 */
package com.huawei.scanner.common.hagrequest

data class Interaction(
        var deepLink: NativeAppLinkInteraction? = NativeAppLinkInteraction()
)
