package com.huawei.scanner.actionupdate

import com.huawei.hitouch.sheetuikit.action.ActionUpdateHelper

/**
 * ActionHelper for no update event
 *
 */
class NoUpdateActionHelper : ActionUpdateHelper {
    /**
     * Always answers false, so callers never update actions.
     */
    override suspend fun isUpdateActionNeeded(): Boolean = false
}
