/*
 * Picks which holder to recommend from a list, or returns null for none.
 */
package com.huawei.hitouch.sheetuikit.action

interface ActionPickStrategy {
    suspend fun getRecommendAction(actionHolders: List<ActionItemHolder>): ActionItemHolder?
}
