/*
 * Reports a tab switch as an analytics event only when the source and target tab ids both belong
 * to the same tab group. The group table is rebuilt on each call. It maps an event id to the set
 * of tab ids whose switches among themselves it counts. Each matching group sends one JSON event
 * carrying both ids.
 */
package com.huawei.bottomtabs.report

import android.util.SparseArray
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class TabSwitchReporter {
    private fun buildTabGroups(): SparseArray<Set<String>> {
        val scanGroup = setOf("doc_scan", "excel_extract", "word_extract")
        return SparseArray<Set<String>>(2).apply {
            // Key is the event id reported for switches within the group.
            put(446, scanGroup)
        }
    }

    fun reportTabSwitch(fromTabId: String?, toTabId: String?) {
        if (fromTabId.isNullOrBlank()) return
        val tabGroups = buildTabGroups()
        for (i in 0 until tabGroups.size()) {
            val group = tabGroups.valueAt(i)
            // Switching from doc_scan to excel_extract passes this check. A switch to a tab
            // outside the set, or to a null id, is skipped.
            if (fromTabId !in group || toTabId !in group) continue
            val module = tabGroups.keyAt(i)
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                module,
                JSONObject().apply {
                    put("from_tab", fromTabId)
                    put("to_tab", toTabId ?: "null")
                }
            )
        }
    }
}
