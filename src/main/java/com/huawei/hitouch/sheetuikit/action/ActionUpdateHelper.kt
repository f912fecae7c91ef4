/*
 * Suspend check on whether the shown action needs updating.
 */
package com.huawei.hitouch.sheetuikit.action

interface ActionUpdateHelper {
    suspend fun isUpdateActionNeeded(): Boolean
}
