/*
 * Recommends the first holder that is a RecommendActionHolder and allows itself to show, or null
 * when none qualifies.
 */
package com.huawei.hitouch.sheetuikit.action

class DefaultActionPickStrategy : ActionPickStrategy {
    override suspend fun getRecommendAction(actionHolders: List<ActionItemHolder>): ActionItemHolder? {
        // isAllowedToShow is awaited for every RecommendActionHolder in list order, not only up to
        // the first match.
        val allowedToShowHolders = actionHolders.filter {
            it is RecommendActionHolder && it.isAllowedToShow()
        }
        return if (allowedToShowHolders.isEmpty()) {
            null
        } else {
            allowedToShowHolders[0]
        }
    }
}
