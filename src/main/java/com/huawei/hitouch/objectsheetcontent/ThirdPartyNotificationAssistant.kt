/*
 * Holds one mutable flag, false at creation, that records whether the dialog has already been
 * shown.
 */
package com.huawei.hitouch.objectsheetcontent

class ThirdPartyNotificationAssistant {
    var isAlreadyShowedDialog = false
}
