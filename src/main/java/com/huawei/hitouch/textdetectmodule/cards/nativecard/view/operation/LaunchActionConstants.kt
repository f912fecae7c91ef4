/*
 * Prefix and url-parameter fragments for building app-launch action URIs.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

object LaunchActionConstants {
    const val LAUNCH_APP_PREFIX = "hiaction://com.huawei.hiaction/launchapp?pkg="
    const val LAUNCH_APP_URL_LINK = "&url="
}
