package com.huawei.base.util

object RecommendModeUtil {
    /**
     * Whether the app runs in recommend mode, which skips the welcome guide on first open. This
     * build has no recommend mode, so a fresh install always sees the guide.
     */
    @JvmStatic
    fun isRecommendMode(): Boolean {
        return false
    }
}
