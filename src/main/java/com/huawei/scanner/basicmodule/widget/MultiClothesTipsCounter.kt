/*
 * Counts how many times a tip has been shown, keeping the count in preferences through a lazy
 * cache, and allows the tip at most MAX_TIPS_COUNT times.
 */
package com.huawei.scanner.basicmodule.widget

import com.huawei.scanner.privacy.prefs.LazyCache
import com.huawei.scanner.privacy.prefs.PreferenceUtil

class MultiClothesTipsCounter {

    private val store = TipsCountStore()

    fun canShowTips(): Boolean {
        // A missing value counts as 0. With a limit of 3, counts 0 to 2 allow the tip and 3 stops
        // it, and the increment never raises the count past 3.
        return (store.getValue() ?: 0) < MAX_TIPS_COUNT
    }

    fun incrementTipsCount() {
        val count = store.getValue() ?: 0
        if (count < MAX_TIPS_COUNT) {
            store.setValue(count + 1)
        }
    }

    private class TipsCountStore : LazyCache<Int>() {
        override fun createDefaultValue(): Int {
            return PreferenceUtil.readInt("multiclothes_tips_occurs_num", 0)
        }

        override fun onValueSet(value: Int) {
            saveCount(value)
        }

        protected open fun saveCount(count: Int) {
            PreferenceUtil.writeInt("multiclothes_tips_occurs_num", count)
        }
    }

    companion object {
        private const val MAX_TIPS_COUNT = 3
    }

}
