/*
 * Holds where an action leads: web and H5 URLs, a deeplink string, a native-app link, and ability
 * details.
 */
package com.huawei.scanner.common.hagrequest

data class Action(
        var h5Url: String? = "",
        var deeplink: String? = "",
        var webURL: String? = "",
        var deepLink: NativeAppLinkInteraction? = NativeAppLinkInteraction(),

        var abilityType: String? = "",

        var abilityInfo: AbilityInfo? = AbilityInfo())
